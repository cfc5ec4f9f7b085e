/*
 * Recolours drawable resources, as SenderViewHolder does for its bubble. It returns null when no
 * drawable is found.
 */
package com.bellatia.chat_sdk_21.utils.image;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ImageUtils {

    /**
     * A copy of the drawable tinted with the colour resource.
     */
    public static Drawable changeDrawableColor(Context context, int colorRes, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not reach other uses of the
        // resource. SRC_ATOP keeps the shape's alpha.
        drawable = drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }
}
