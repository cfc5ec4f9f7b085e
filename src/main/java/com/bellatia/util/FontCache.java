/*
 * Loads each bundled font from the app's fonts asset folder on first request and keeps it in a
 * static field, so later calls return the same Typeface without reading the asset again. Six
 * getters take their assets from the Session instance; the Montserrat extra-light and regular
 * getters use the Context passed in. A failed load returns null and leaves the field null, so the
 * next call tries again.
 */
package com.bellatia.util;

import android.content.Context;
import android.graphics.Typeface;

import com.bellatia.dashboard.Session;

public class FontCache {

    /**
     * File names under fonts/ in the assets; renaming an asset needs the matching constant
     * changed, since a missing file yields null at run time.
     */
    private static final String MONTSERRAT_MEDIUM = "Montserrat-Medium.otf";
    private static final String MONTSERRAT_LIGHT = "Montserrat-Light.otf";
    private static final String MONTSERRAT_EXTRA_LIGHT = "Montserrat-ExtraLight.otf";
    private static final String MONTSERRAT_REGULAR = "Montserrat-Regular.otf";
    private static final String TUNGSTEN_BOOK = "Tungsten-Book.otf";
    private static final String TUNGSTEN_MEDIUM = "Tungsten-Medium.otf";
    private static final String ARIAL = "arial.TTF";
    private static final String SF_UI_LIGHT_ITALIC = "SF-UI-Text-LightItalic.otf";

    /**
     * Process-wide caches that each start null and are set when their first load succeeds; this
     * class never clears them.
     */
    private static Typeface montserratMedium;
    private static Typeface montserratLight;
    private static Typeface montserratExtraLight;
    private static Typeface montserratRegular;
    private static Typeface sfUiLightItalic;
    private static Typeface typefaceTungstenBook;
    private static Typeface typefaceTungstenMedium;
    private static Typeface arial;

    public static Typeface getTypefaceMontserratMedium() {
        if (null == montserratMedium) {
            try {
                // Session.getInstance() must be usable here; an exception anywhere in this call,
                // including a missing asset, ends in the null return below.
                montserratMedium = Typeface.createFromAsset(Session.getInstance().getAssets() , "fonts/" + MONTSERRAT_MEDIUM);
            } catch (Exception e) {
                // Returns null without caching, so callers must be ready for a null typeface.
                return null;
            }
        }
        return montserratMedium;
    }

    public static Typeface getTypefaceMontserratLight () {
        if (null == montserratLight) {
            try {
                montserratLight = Typeface.createFromAsset(Session.getInstance().getAssets() , "fonts/" + MONTSERRAT_LIGHT);
            } catch (Exception e) {
                return null;
            }
        }
        return montserratLight;
    }

    /**
     * Takes the caller's Context for its assets; the first successful load is kept, so later
     * contexts are not consulted.
     */
    public static Typeface getTypefaceMontserratExtraLight (Context context) {
        if (null == montserratExtraLight) {
            try {
                montserratExtraLight = Typeface.createFromAsset(context.getAssets() , "fonts/" + MONTSERRAT_EXTRA_LIGHT);
            } catch (Exception e) {
                return null;
            }
        }
        return montserratExtraLight;
    }

    public static Typeface getTypefaceMontserratRegular (Context context) {
        if (null == montserratRegular) {
            try {
                montserratRegular = Typeface.createFromAsset(context.getAssets() , "fonts/" + MONTSERRAT_REGULAR);
            } catch (Exception e) {
                return null;
            }
        }
        return montserratRegular;
    }

    public static Typeface getTypefaceSFUILightItalic () {
        if (null == sfUiLightItalic) {
            try {
                sfUiLightItalic = Typeface.createFromAsset(Session.getInstance().getAssets() , "fonts/" + SF_UI_LIGHT_ITALIC);
            } catch (Exception e) {
                return null;
            }
        }
        return sfUiLightItalic;
    }

    public static Typeface getTypefaceTungstenBook() {
        if (null == typefaceTungstenBook) {
            try {
                typefaceTungstenBook = Typeface.createFromAsset(Session.getInstance().getAssets() , "fonts/" + TUNGSTEN_BOOK);
            } catch (Exception e) {
                return null;
            }
        }
        return typefaceTungstenBook;
    }

    public static Typeface getTypefaceArial() {
        if (null == arial) {
            try {
                arial = Typeface.createFromAsset(Session.getInstance().getAssets() , "fonts/" + ARIAL);
            } catch (Exception e) {
                return null;
            }
        }
        return arial;
    }

    public static Typeface getTypefaceTungstenMedium() {
        if (null == typefaceTungstenMedium) {
            try {
                typefaceTungstenMedium = Typeface.createFromAsset(Session.getInstance().getAssets() , "fonts/" + TUNGSTEN_MEDIUM);
            } catch (Exception e) {
                return null;
            }
        }
        return typefaceTungstenMedium;
    }

}
