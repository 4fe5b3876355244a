/*
 * Click listener whose only action is reading AdLoader.initialized, so clicks cause no visible
 * effect.
 */
package com.miui.zeus.landingpage.sdk;

import android.view.View;

public class NoOpClickListener2 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        boolean initialized = AdLoader.initialized;
    }
}
