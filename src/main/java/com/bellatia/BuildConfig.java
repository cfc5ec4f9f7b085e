package com.bellatia;

/**
 * Build settings of this build, written by hand in place of the one a Gradle build generates.
 */
public final class BuildConfig {
    /**
     * "googleplay" or "amazon"; matches KickBoardFeatureConfig.typeOfApp().
     */
    public static final String FLAVOR = "googleplay";
    /**
     * Size in pixels recorded with an image sent in chat.
     */
    public static final int DEFAULT_IMAGE_WIDTH_FOR_BIG_SIZING = 1024;
    public static final int DEFAULT_IMAGE_HEIGHT_FOR_BIG_SIZING = 1024;
}
