package com.android.mi;

/**
 * The default ByteDance app id and splash position id.
 */
public class ByteConstans {
    public static String APP_ID = "";
    public static String SPLASH_POSITION_ID = "";
}
