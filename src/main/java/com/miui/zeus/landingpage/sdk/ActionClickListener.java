/*
 * Click handler that dismisses the current ad through AdLoader.dismissAd on every click.
 */
package com.miui.zeus.landingpage.sdk;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        AdLoader.dismissAd();
    }
}
