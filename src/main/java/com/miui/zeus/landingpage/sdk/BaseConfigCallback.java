/*
 * Receives a config result: success flag, config parameters, reason and an internal flag.
 */
package com.miui.zeus.landingpage.sdk;

public interface BaseConfigCallback {

    public void callback(boolean success, String configParams, String reason, boolean internal);

}
