/*
 * Two-outcome callback: success with no data, or fail with an error code and message.
 */
package com.miui.zeus.landingpage.sdk;

public interface ResultCallback {
    void success();

    void fail(int eCode, String msg);

}
