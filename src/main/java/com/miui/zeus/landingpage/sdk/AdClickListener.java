/*
 * Click handler whose only step is to read AdLoader.initialized.
 */
package com.miui.zeus.landingpage.sdk;

import android.view.View;

public class AdClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (AdLoader.initialized) {
        }
    }
}
