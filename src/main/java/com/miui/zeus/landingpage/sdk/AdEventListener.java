/*
 * Callback contract for an ad's show, error with message, click and close events.
 */
package com.miui.zeus.landingpage.sdk;

public interface AdEventListener {
    void onAdShow();

    void onAdError(String msg);

    void onAdClick();

    void onAdClose();
}
