/*
 * loginMi starts a login; callback receives its success flag with uid, token, name and extra
 * strings.
 */
package com.miui.zeus.landingpage.sdk;

public interface LoginCallback {
    void loginMi();
    void callback(boolean success, String uid, String token, String name, String extra);
}
