// Stand-in for DragSortListView's DragSortController (not served by any registry here): watches the
// touches on a DragSortListView and starts a drag when a row's drag handle is pressed (drag-init
// mode 0) or pressed and then moved (any other mode), if the list has dragging enabled and sorting
// is on. The click-remove id is kept; the callers' rows remove themselves on click.
package com.mobeta.android.dslv;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

public class DragSortController implements View.OnTouchListener {

    private final DragSortListView listView;
    private final int touchSlop;
    private int dragHandleId;
    private int clickRemoveId;
    private boolean sortEnabled = true;
    private int dragInitMode;

    private int downPosition = AdapterView.INVALID_POSITION;
    private float downY;
    private long lastEventTime = -1;
    private int lastAction = -1;
    private boolean lastResult;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setClickRemoveId(int id) {
        clickRemoveId = id;
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    /**
     * When no row takes a touch the list hands it over twice (while intercepting and as its touch
     * listener); the second time gets the first answer.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        if (ev.getEventTime() == lastEventTime && ev.getActionMasked() == lastAction) return lastResult;
        lastEventTime = ev.getEventTime();
        lastAction = ev.getActionMasked();
        lastResult = handle(ev);
        return lastResult;
    }

    private boolean handle(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = AdapterView.INVALID_POSITION;
                if (!listView.isDragEnabled() || !sortEnabled) return false;
                downPosition = handlePositionAt(ev);
                downY = ev.getY();
                // Any mode but 0 waits for a move here, so mode 2 also starts on a move rather
                // than on a long press as in the DragSortListView library.
                if (downPosition == AdapterView.INVALID_POSITION || dragInitMode != 0) return false;
                return listView.startDrag(downPosition, downY);
            case MotionEvent.ACTION_MOVE:
                if (listView.isDragging()) {
                    listView.dragTo(ev.getY());
                    return true;
                }
                if (downPosition != AdapterView.INVALID_POSITION && Math.abs(ev.getY() - downY) > touchSlop
                        && listView.startDrag(downPosition, downY)) {
                    listView.dragTo(ev.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downPosition = AdapterView.INVALID_POSITION;
                if (!listView.isDragging()) return false;
                listView.stopDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return listView.isDragging();
        }
    }

    /** The adapter position of the row whose shown drag handle is under the finger, else INVALID_POSITION. */
    private int handlePositionAt(MotionEvent ev) {
        int position = listView.pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position == AdapterView.INVALID_POSITION) return position;
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
        if (handle == null || !handle.isShown()) return AdapterView.INVALID_POSITION;
        // The handle's place in the list's coordinates.
        int left = 0;
        int top = 0;
        for (View v = handle; v != listView; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            left += v.getLeft() - parent.getScrollX();
            top += v.getTop() - parent.getScrollY();
        }
        boolean inside = ev.getX() >= left && ev.getX() < left + handle.getWidth()
                && ev.getY() >= top && ev.getY() < top + handle.getHeight();
        return inside ? position : AdapterView.INVALID_POSITION;
    }
}
