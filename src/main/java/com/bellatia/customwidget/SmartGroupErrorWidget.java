/*
 * Shows a fixed message and icon for a smart group that has no triggers. The XML constructor
 * stores the context, then init inflates the layout, finds the two text views and the image view,
 * and applies fonts and the icon. showWidget fills in the texts and reveals the widget; hideWidget
 * removes it.
 */
package com.bellatia.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.R;
import com.bellatia.util.FontUtil;
import com.bellatia.util.Utility;

/*
* Widget that handles when a SmartGroup is Empty (has no rule)
* */
public class SmartGroupErrorWidget extends LinearLayout {

    private Context mContext;
    private AttributeSet attrs;
    private TextView errorMsgUpperTextView;
    private TextView errorMsgLowerTextView;
    private ImageView imageError;

    /**
     * This constructor calls no init, so the view fields stay unset.
     */
    public SmartGroupErrorWidget(Context context) {
        super(context);

    }

    public SmartGroupErrorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mContext must be set before init, which reads it to get the inflater.
        mContext = context;
        this.attrs = attrs;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, the layout's views become children of this widget, so the
        // lookups below find them.
        View inflate = inflater.inflate(R.layout.smartgroup_error_widget, this, true);

        errorMsgUpperTextView = inflate.findViewById(R.id.errorMsgUpperTextView);
        errorMsgLowerTextView = inflate.findViewById(R.id.errorMsgLowerTextView);
        imageError = inflate.findViewById(R.id.imageError);

        FontUtil.setFontTungstenBook(errorMsgUpperTextView, FontUtil.getMediumTextSize());
        FontUtil.setFontMontserratLight(errorMsgLowerTextView, FontUtil.getTinnyTextSize());

        Utility.setImageToImageView(imageError,R.drawable.setting_icon_smartgroup_widget);
    }


    public void showWidget() {
        // The texts are reset on every call, replacing any text set on these views earlier.
        errorMsgUpperTextView.setText("This smart group is currently empty.");
        errorMsgLowerTextView.setText("No triggers for automatically adding students to this smart group exist");
        setVisibility(View.VISIBLE);
    }

    public void hideWidget() {
        setVisibility(View.GONE);
    }


}
