/*
 * Holds a single process-wide enabled flag, false until something sets it.
 */
package com.miui.zeus.landingpage.sdk;

public class SdkState {
    public static boolean enabled;
}
