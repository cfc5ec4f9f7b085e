/*
 * Applies a bundled typeface and a text size to a view, and works out a six-step scale of text
 * sizes from the device's default text appearances. Each setFont method fetches its typeface from
 * FontCache and sets it, with the given size, on text-bearing views; any other view is left
 * untouched. The size getters build one shared list on first use through defineFontSize, which
 * measures the platform large, medium and small styles and extends them by their average step
 * ratio. The public size fields read those getters when the class loads, so Session must already
 * hold a usable context by then.
 */
package com.bellatia.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bellatia.dashboard.Session;

import java.util.ArrayList;
import java.util.List;

public class FontUtil {
    /**
     * Six sizes in sp, smallest first: tiny, small, medium, large, extra large and extra-extra
     * large; indexes 0 to 5 match the getters below.
     */
    private static List<Float> textSize;
    /**
     * Field forms of the size getters, for the Kotlin callers that read them as properties. They
     * are filled when the class is first used, after textSize above.
     */
    public static final float tinnyTextSize = getTinnyTextSize();
    public static final float smallTextSize = getSmallTextSize();
    public static final float mediumTextSize = getMediumTextSize();
    public static final float largeTextSize = getLargeTextSize();
    public static final float extraLargeTextSize = getExtraLargeTextSize();
    public static final float xExtraLargeTextSize = getXExtraLargeTextSize();
    /**
     * setTextSize with a single float uses sp units, so size is taken as sp.
     */
    public static void setFontArial(View v, float size) {
        Typeface typefaceArial = FontCache.getTypefaceArial();
        // Button, RadioButton and CompoundButton all extend TextView, so this first branch already
        // covers them; the later checks set the same typeface and size again.
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typefaceArial);
            ((TextView) v).setTextSize(size);
        }
        if (v instanceof Button) {
            ((Button) v).setTypeface(typefaceArial);
            ((Button) v).setTextSize(size);
        }
        if (v instanceof RadioButton) {
            ((RadioButton) v).setTypeface(typefaceArial);
            ((RadioButton) v).setTextSize(size);
        }
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setTypeface(typefaceArial);
            ((CompoundButton) v).setTextSize(size);
        }
    }

    /**
     * Passing Typeface.BOLD requests the bold style; if the cached Arial typeface is null,
     * TextView falls back to the default typeface in bold.
     */
    public static void setFontArialBold(View v, float size) {
        Typeface typefaceArial = FontCache.getTypefaceArial();
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typefaceArial, Typeface.BOLD);
            ((TextView) v).setTextSize(size);
        }
        if (v instanceof Button) {
            ((Button) v).setTypeface(typefaceArial, Typeface.BOLD);
            ((Button) v).setTextSize(size);
        }
        if (v instanceof RadioButton) {
            ((RadioButton) v).setTypeface(typefaceArial, Typeface.BOLD);
            ((RadioButton) v).setTextSize(size);
        }
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setTypeface(typefaceArial, Typeface.BOLD);
            ((CompoundButton) v).setTextSize(size);
        }
    }

    /**
     * Same pattern as setFontArial, with the Tungsten Book typeface and no style.
     */
    public static void setFontTungstenBook(View v, float size) {
        Typeface typefaceTungstenBook = FontCache.getTypefaceTungstenBook();
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typefaceTungstenBook);
            ((TextView) v).setTextSize(size);
        }
        if (v instanceof Button) {
            ((Button) v).setTypeface(typefaceTungstenBook);
            ((Button) v).setTextSize(size);
        }
        if (v instanceof RadioButton) {
            ((RadioButton) v).setTypeface(typefaceTungstenBook);
            ((RadioButton) v).setTextSize(size);
        }
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setTypeface(typefaceTungstenBook);
            ((CompoundButton) v).setTextSize(size);
        }
    }

    /**
     * Bold form of setFontTungstenMedium; the bold style is requested on top of the medium
     * typeface.
     */
    public static void setFontTungstenMediumBold(View v, float size) {
        Typeface typefaceTungstenMedium = FontCache.getTypefaceTungstenMedium();
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typefaceTungstenMedium, Typeface.BOLD);
            ((TextView) v).setTextSize(size);
        }
        if (v instanceof Button) {
            ((Button) v).setTypeface(typefaceTungstenMedium, Typeface.BOLD);
            ((Button) v).setTextSize(size);
        }
        if (v instanceof RadioButton) {
            ((RadioButton) v).setTypeface(typefaceTungstenMedium, Typeface.BOLD);
            ((RadioButton) v).setTextSize(size);
        }
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setTypeface(typefaceTungstenMedium, Typeface.BOLD);
            ((CompoundButton) v).setTextSize(size);
        }
    }

    public static void setFontTungstenMedium(View v, float size) {
        Typeface typefaceTungstenMedium = FontCache.getTypefaceTungstenMedium();
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typefaceTungstenMedium);
            ((TextView) v).setTextSize(size);
        }
        if (v instanceof Button) {
            ((Button) v).setTypeface(typefaceTungstenMedium);
            ((Button) v).setTextSize(size);
        }
        if (v instanceof RadioButton) {
            ((RadioButton) v).setTypeface(typefaceTungstenMedium);
            ((RadioButton) v).setTextSize(size);
        }
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setTypeface(typefaceTungstenMedium);
            ((CompoundButton) v).setTextSize(size);
        }
    }

    /**
     * The light Montserrat typeface loads through Session, unlike setFontMontserratRegular, which
     * needs a Context for its first load.
     */
    public static void setFontMontserratLight(View v, float size) {
        Typeface typeface = FontCache.getTypefaceMontserratLight();
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
            ((TextView) v).setTextSize(size);
        }
        if (v instanceof Button) {
            ((Button) v).setTypeface(typeface);
            ((Button) v).setTextSize(size);
        }
        if (v instanceof RadioButton) {
            ((RadioButton) v).setTypeface(typeface);
            ((RadioButton) v).setTextSize(size);
        }
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setTypeface(typeface);
            ((CompoundButton) v).setTextSize(size);
        }
    }

    /**
     * The context is used only when the regular typeface is not cached yet.
     */
    public static void setFontMontserratRegular(View v, Context context, float size) {
        Typeface typeface = FontCache.getTypefaceMontserratRegular(context);
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
            ((TextView) v).setTextSize(size);
        }
        if (v instanceof Button) {
            ((Button) v).setTypeface(typeface);
            ((Button) v).setTextSize(size);
        }
        if (v instanceof RadioButton) {
            ((RadioButton) v).setTypeface(typeface);
            ((RadioButton) v).setTextSize(size);
        }
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setTypeface(typeface);
            ((CompoundButton) v).setTextSize(size);
        }
    }

    public static void setFontSFUILightItalic(View v, float size) {
        Typeface typeface = FontCache.getTypefaceSFUILightItalic();
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
            ((TextView) v).setTextSize(size);
        }
        if (v instanceof Button) {
            ((Button) v).setTypeface(typeface);
            ((Button) v).setTextSize(size);
        }
        if (v instanceof RadioButton) {
            ((RadioButton) v).setTypeface(typeface);
            ((RadioButton) v).setTextSize(size);
        }
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setTypeface(typeface);
            ((CompoundButton) v).setTextSize(size);
        }
    }

    public static void setFontMontserratMedium (View v, float size) {
        Typeface typeface = FontCache.getTypefaceMontserratMedium();
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
            ((TextView) v).setTextSize(size);
        }
        if (v instanceof Button) {
            ((Button) v).setTypeface(typeface);
            ((Button) v).setTextSize(size);
        }
        if (v instanceof RadioButton) {
            ((RadioButton) v).setTypeface(typeface);
            ((RadioButton) v).setTextSize(size);
        }
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setTypeface(typeface);
            ((CompoundButton) v).setTextSize(size);
        }
    }

    /**
     * Each getter fills textSize on first use and then reads its fixed index; calling
     * defineFontSize again replaces the list with freshly measured values.
     */
    public static float getTinnyTextSize() {
        if (textSize == null)
            defineFontSize();
        // Index 0 holds the smallest size, derived by dividing the small size by the growth ratio.
        return textSize.get(0);
    }

    public static float getSmallTextSize() {
        if (textSize == null)
            defineFontSize();
        return textSize.get(1);
    }

    public static float getMediumTextSize() {
        if (textSize == null)
            defineFontSize();
        return textSize.get(2);
    }

    public static float getLargeTextSize() {
        if (textSize == null)
            defineFontSize();
        return textSize.get(3);
    }

    public static float getExtraLargeTextSize() {
        if (textSize == null)
            defineFontSize();
        return textSize.get(4);
    }

    public static float getXExtraLargeTextSize() {
        if (textSize == null)
            defineFontSize();
        return textSize.get(5);
    }

    /**
     * Measures three platform text appearances on a temporary TextView and extrapolates three more
     * sizes from them, storing all six in sp.
     */
    public static void defineFontSize() {
        // Session must return a usable instance here, including during class initialisation
        // through the static size fields.
        Context context = Session.getInstance().getApplicationContext();
        TextView tv = new TextView(context);
        // Each appearance is applied in turn and getTextSize is read right after it, giving that
        // style's size in pixels, so each read must follow its set call.
        TextViewCompat.setTextAppearance(tv, android.R.style.TextAppearance_DeviceDefault_Large);

        float largeSize = tv.getTextSize();
        TextViewCompat.setTextAppearance(tv, android.R.style.TextAppearance_DeviceDefault_Medium);

        float mediumSize = tv.getTextSize();
        TextViewCompat.setTextAppearance(tv, android.R.style.TextAppearance_DeviceDefault_Small);
        float smallSize = tv.getTextSize();

        // Example: large 44 px, medium 36 px and small 28 px give (1.222 + 1.286) / 2 ≈ 1.254.
        float averageGrowth = (((largeSize / mediumSize) + (mediumSize / smallSize)) / 2);

        // With that ratio, extra large is 44 × 1.254 ≈ 55.2 px and extra-extra large is 55.2 ×
        // 1.254 ≈ 69.2 px.
        float extraLargeSize = largeSize * averageGrowth;
        float xExtraLargeSize = extraLargeSize * averageGrowth;
        // Tiny steps down instead: 28 / 1.254 ≈ 22.3 px.
        float tinySize = smallSize / averageGrowth;

        // The order of the adds must match the getter indexes 0 to 5.
        textSize = new ArrayList<>();
        textSize.add(pixelsToSp(context, tinySize));
        textSize.add(pixelsToSp(context, smallSize));
        textSize.add(pixelsToSp(context, mediumSize));
        textSize.add(pixelsToSp(context, largeSize));
        textSize.add(pixelsToSp(context, extraLargeSize));
        textSize.add(pixelsToSp(context, xExtraLargeSize));
    }

    /**
     * Converts pixels to sp by dividing by the display's scaled density and then enlarges the
     * result by a quarter. Example: 36 px at scaled density 2.0 gives 18 sp, times 1.25 is 22.5
     * sp, which setTextSize shows as 45 px, 1.25 times the measured style.
     */
    public static float pixelsToSp(Context context, float px) {
        return (float) (px / context.getResources().getDisplayMetrics().scaledDensity
                * 1.25);
    }
}
