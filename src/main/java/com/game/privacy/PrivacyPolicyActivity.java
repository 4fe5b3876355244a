/*
 * Loads the URL from the "url" extra into a WebView inside the layout that layoutId names, and the
 * back button finishes the activity. Subclasses such as TermsActivity change layoutId in their
 * constructor, before onCreate runs.
 */
package com.game.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miui.zeus.landingpage.sdk.LayoutResourceIds;
import com.miui.zeus.landingpage.sdk.ResourceIds;

// Shows the privacy policy page whose URL PrivacyManager hands over in the "url" extra.
public class PrivacyPolicyActivity extends Activity {
    /**
     * Field initializers run before a subclass constructor body, so TermsActivity's assignment
     * takes effect and onCreate reads it.
     */
    int layoutId = LayoutResourceIds.activity_privacy_policy;
    private WebView web_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        web_view = findViewById(ResourceIds.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing
        // links to an external browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed together with the activity so the WebView releases its resources.
        web_view.destroy();
    }
}
