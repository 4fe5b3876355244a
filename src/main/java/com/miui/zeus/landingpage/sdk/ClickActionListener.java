/*
 * Click handler that ignores the clicked view and calls AdLoader.dismissAd.
 */
package com.miui.zeus.landingpage.sdk;

import android.view.View;

public class ClickActionListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        AdLoader.dismissAd();
    }
}
