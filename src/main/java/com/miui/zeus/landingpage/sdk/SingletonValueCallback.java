package com.miui.zeus.landingpage.sdk;

/**
 * The stateless callback that MiAdManager hands to the Kuaishou plug-in's initData (the stand-in takes any object).
 */
public class SingletonValueCallback {
    public static final SingletonValueCallback INSTANCE = new SingletonValueCallback();
}
