// Stand-in for DragSortListView (not served by any registry here): a ListView whose rows can be
// dragged by their handle to a new place. While a row is dragged its picture follows the finger and
// the rows it passes make room; on release the DropListener hears drop(from, to) and the caller
// reorders its data. The DragSortController decides when a drag starts.
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DragSortController controller;
    private DropListener dropListener;
    private boolean dragEnabled = true;

    // The drag in progress: the row's place, its picture and where that is drawn.
    private View draggedRow;
    private Bitmap floatImage;
    private int from;
    private int to;
    private int floatLeft;
    private int floatTop;
    private int touchOffset;
    private int slotHeight;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        if (!enabled && isDragging()) stopDrag(false);
    }

    boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setFloatViewManager(DragSortController controller) {
        this.controller = controller;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    /**
     * The rows take the touches first, so the controller looks at each one here; once it starts a
     * drag the list keeps the gesture and the controller gets the rest as the list's touch listener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (controller != null && controller.onTouch(this, ev)) return true;
        return super.onInterceptTouchEvent(ev);
    }

    boolean isDragging() {
        return floatImage != null;
    }

    /** Lifts the row at the adapter position; y is the finger's place in the list. */
    boolean startDrag(int position, float y) {
        if (isDragging()) return true;
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) return false;
        floatImage = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatImage));
        row.setVisibility(View.INVISIBLE);
        draggedRow = row;
        from = position;
        to = position;
        floatLeft = row.getLeft();
        floatTop = row.getTop();
        touchOffset = (int) y - row.getTop();
        slotHeight = row.getHeight() + getDividerHeight();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    /** Moves the lifted row with the finger and makes room where its middle now is. */
    void dragTo(float y) {
        // The picture is held inside the list and the list never scrolls during a drag, so a row
        // can only be dropped among the rows on screen. The library's list scrolls near its edges.
        floatTop = Math.max(0, Math.min((int) y - touchOffset, getHeight() - floatImage.getHeight()));
        int middle = floatTop + floatImage.getHeight() / 2;
        int first = getFirstVisiblePosition();
        to = first + getChildCount() - 1;
        for (int i = 0; i < getChildCount(); i++) {
            if (middle < getChildAt(i).getBottom()) {
                to = first + i;
                break;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            float shift = 0;
            if (from < to && position > from && position <= to) shift = -slotHeight;
            if (to < from && position >= to && position < from) shift = slotHeight;
            getChildAt(i).setTranslationY(shift);
        }
        invalidate();
    }

    /** Puts every row back; on a drop the listener then hears where the row went. */
    void stopDrag(boolean drop) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(0);
        }
        draggedRow.setVisibility(View.VISIBLE);
        draggedRow = null;
        floatImage = null;
        invalidate();
        if (drop && dropListener != null) dropListener.drop(from, to);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatImage != null) canvas.drawBitmap(floatImage, floatLeft, floatTop, null);
    }
}
