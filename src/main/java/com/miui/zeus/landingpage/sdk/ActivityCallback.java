/*
 * Single-method callback that receives an Activity from the code that invokes it.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;

public interface ActivityCallback {
        void callback(Activity activity);
    }
