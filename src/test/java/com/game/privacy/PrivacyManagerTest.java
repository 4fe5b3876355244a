/*
 * Tests the privacy consent flow and its pages under Robolectric. PrivacyManager comes from
 * getInstance, and consent and the recommend switch are read back through an activity, so a later
 * activity sees what an earlier one saved. showPrivacyDialog opens the dialog with a callback that
 * records each agree or exit result. The tests then click views found by ResourceIds: the enter
 * and exit buttons, the tips text's links to PrivacyPolicyActivity and TermsActivity, the
 * recommend switch and the contact dialog's text.
 */
package com.game.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Switch;
import android.widget.TextView;

import com.miui.zeus.landingpage.sdk.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PrivacyManager manager = PrivacyManager.getInstance();
    /**
     * Holds the callback results in the order they arrive, so a single entry shows the callback
     * ran exactly once.
     */
    private final List<Boolean> results = new ArrayList<>();

    private Dialog showPrivacyDialog() {
        manager.showPrivacyDialog(activity, new PrivacyCallBack() {
            @Override
            public void result(boolean agreed) {
                results.add(agreed);
            }
        });
        // The most recently shown dialog is taken to be the privacy dialog just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeStoresConsentAndCallsBackTrue() {
        assertFalse(manager.isUserAgreed(activity));
        Dialog dialog = showPrivacyDialog();
        dialog.findViewById(ResourceIds.btn_enter).performClick();

        assertEquals(List.of(true), results);
        assertFalse(dialog.isShowing());
        // A fresh activity reads consent back from storage, not from the dialog's state.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(manager.isUserAgreed(next));
    }

    @Test
    public void exitCallsBackFalseAndPreventionDialogClosesTheGame() {
        Dialog dialog = showPrivacyDialog();
        dialog.findViewById(ResourceIds.btn_exit).performClick();

        assertEquals(List.of(false), results);
        assertFalse(manager.isUserAgreed(activity));
        // Exit opens a second, prevention dialog instead of closing the game at once. Only that
        // dialog's submit button finishes the activity.
        Dialog prevention = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, prevention);
        assertTrue(prevention.isShowing());
        assertFalse(activity.isFinishing());
        prevention.findViewById(ResourceIds.btn_submit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipsLinkToPolicyAndTermsPagesWithTheUrlsSet() {
        // The first setCompany URL feeds the policy page. The terms page loads the setAgreementUrl
        // address, not setCompany's second one.
        manager.setCompany("https://127.0.0.1/privacy", "https://127.0.0.1/user");
        manager.setAgreementUrl(activity, "https://127.0.0.1/online-terms");
        TextView tips = showPrivacyDialog().findViewById(ResourceIds.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // There are exactly two links: the policy link first and the terms link second, in the
        // order the spans are returned.
        assertEquals(2, links.length);
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        links[0].onClick(tips);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        links[1].onClick(tips);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());

        // The started intent is passed into the page so that it loads the URL the intent carries.
        ActivityController<PrivacyPolicyActivity> page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup();
        assertEquals("https://127.0.0.1/privacy", shadowOf(page.get().<android.webkit.WebView>findViewById(ResourceIds.web_view)).getLastLoadedUrl());
        page.get().findViewById(ResourceIds.btn_back).performClick();
        assertTrue(page.get().isFinishing());
        TermsActivity termsPage = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        assertEquals("https://127.0.0.1/online-terms", shadowOf(termsPage.<android.webkit.WebView>findViewById(ResourceIds.web_view)).getLastLoadedUrl());
    }

    @Test
    public void recommendSwitchIsSavedAndReadBack() {
        ActivityController<RecommendActivity> first = Robolectric.buildActivity(RecommendActivity.class).setup();
        Switch s = first.get().findViewById(ResourceIds.s_v);
        // The switch starts checked. One click unchecks it and saves false at once, before the
        // page is left.
        assertTrue(s.isChecked());
        s.performClick();
        assertFalse(manager.isOpenRecommend(activity));
        first.get().findViewById(ResourceIds.btn_back).performClick();
        assertTrue(first.get().isFinishing());

        // A new RecommendActivity reads the saved false back into its switch.
        RecommendActivity second = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        assertFalse(second.<Switch>findViewById(ResourceIds.s_v).isChecked());
    }

    @Test
    public void qqDialogShowsTheContactEmail() {
        // mEmail is set directly before the dialog is built and shown.
        manager.mEmail = "service@127.0.0.1";
        QQDialog dialog = new QQDialog(activity);
        dialog.show();
        // The main looper is idled so any work the dialog posted runs before the text and the
        // window width are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("service@127.0.0.1", dialog.<TextView>findViewById(ResourceIds.tv_QQ_tips).getText().toString());
        assertTrue(dialog.getWindow().getAttributes().width > 0);
    }
}
