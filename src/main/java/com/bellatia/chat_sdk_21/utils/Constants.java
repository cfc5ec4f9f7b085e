package com.bellatia.chat_sdk_21.utils;

/**
 * The metadata keys must match on the writing side (the image send) and on the reading side.
 */
public class Constants {

    /**
     * Status of a chat entry that has been read.
     */
    public static final int STATUS_READ = 300;

    /**
     * Keys of the image size in a message's metadata.
     */
    public static final String METADATA_WIDTH_KEY = "width";
    public static final String METADATA_HEIGHT_KEY = "height";
}
