package com.android.mi;

/**
 * The app id and key that {@link MiAdManager#initApp} is given, and the default position ids passed to AdLoader.
 */
public class Constans {
    public static String APP_ID = "";
    public static String AppId = "";
    public static String AppKey = "";
    public static String DEFAULT_BANNER_POSITION_ID = "";
    public static String SUPPLY_BANNER_POSITION_ID = "";
    public static String DEFAULT_INTERSTIAL_POSITION_ID = "";
    public static String SUPPLY_INTERSTIAL_POSITION_ID = "";
    public static String DEFAULT_RewardVideo_POSITION_ID = "";
    public static String MI_FLOAT_ICON_ID = "";
}
