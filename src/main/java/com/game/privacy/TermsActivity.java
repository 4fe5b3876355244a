package com.game.privacy;

import com.miui.zeus.landingpage.sdk.LayoutResourceIds;

// Shows the user agreement page whose URL PrivacyManager hands over in the "url" extra.
public class TermsActivity extends PrivacyPolicyActivity {
    public TermsActivity() {
        layoutId = LayoutResourceIds.activity_terms;
    }
}
