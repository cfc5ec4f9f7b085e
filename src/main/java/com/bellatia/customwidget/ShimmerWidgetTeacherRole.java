/*
 * Inflates a shimmer placeholder layout into this LinearLayout and toggles its visibility; only
 * the XML constructor stores the context and calls init.
 */
package com.bellatia.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bellatia.R;

public class ShimmerWidgetTeacherRole extends LinearLayout {


    private Context mContext;

    /**
     * This constructor sets no context and inflates nothing, so the view has no children.
     */
    public ShimmerWidgetTeacherRole(Context context) {
        super(context);

    }

    public ShimmerWidgetTeacherRole(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.shimmer_view_teacher_role, this, true);

    }

    public void showWidget() {
        setVisibility(View.VISIBLE);


    }

    public void hideWidget() {
        // GONE, unlike INVISIBLE, also frees the space the widget took in its parent.
        setVisibility(View.GONE);

    }
}
