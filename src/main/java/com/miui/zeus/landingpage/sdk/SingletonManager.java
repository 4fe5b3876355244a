/*
 * Its only member is EMPTY_TAG, a shared empty tag string constant.
 */
package com.miui.zeus.landingpage.sdk;

public class SingletonManager {
    public static final String EMPTY_TAG = "";
}
