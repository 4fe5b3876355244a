/*
 * Shows the consent dialog and records the answer in the SPUtil preferences. showPrivacyDialog
 * builds a dialog that cannot be cancelled and puts two clickable spans into its tip text; they
 * open PrivacyPolicyActivity and TermsActivity with a URL, and a stored game URL wins over the one
 * setCompany gave. Agreeing stores the flag and reports true. Exiting reports false and then shows
 * a second dialog whose only button finishes the activity's affinity. isUserAgreed reads the
 * stored flag, which stays false until the user agrees.
 */
package com.game.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.miui.zeus.landingpage.sdk.LayoutResourceIds;
import com.miui.zeus.landingpage.sdk.ResourceIds;
import com.miui.zeus.landingpage.sdk.StringRes;
import com.miui.zeus.landingpage.sdk.StyleIds;

public class PrivacyManager {
    private static final String SP_USER_AGREED = "SP_USER_AGREED";
    private static final String SP_RECOMMEND_SWITCH = "SP_RECOMMEND_SWITCH";
    private static final String SP_GAME_PRIVATE_URL = "SP_GAME_PRIVATE_URL";
    private static final String SP_AGREEMENT_URL = "SP_AGREEMENT_URL";
    /**
     * Eagerly built singleton; the setCompany URLs live only in this instance, not in preferences,
     * so they are lost when the process restarts.
     */
    private static final PrivacyManager sInstance = new PrivacyManager();

    public String mEmail;
    private String mPrivacyUrl;
    private String mUserUrl;

    public static PrivacyManager getInstance() {
        return sInstance;
    }

    public boolean isUserAgreed(Context context) {
        return (Boolean) SPUtil.get(context, SP_USER_AGREED, false);
    }

    public boolean isOpenRecommend(Context context) {
        // Reads true when the key was never stored; this class never writes that key.
        return (Boolean) SPUtil.get(context, SP_RECOMMEND_SWITCH, true);
    }

    /**
     * Call this before showPrivacyDialog: these URLs are the fallbacks used when no game URL was
     * saved, and without them the links carry a null url extra.
     */
    public void setCompany(String privacyUrl, String userUrl) {
        mPrivacyUrl = privacyUrl;
        mUserUrl = userUrl;
    }

    public void setGamePrivateUrl(Context context, String url) {
        SPUtil.put(context, SP_GAME_PRIVATE_URL, url);
    }

    public void setAgreementUrl(Context context, String url) {
        SPUtil.put(context, SP_AGREEMENT_URL, url);
    }

    public void showPrivacyDialog(final Activity activity, final PrivacyCallBack callBack) {
        final Dialog dialog = new Dialog(activity, StyleIds.PrivacyThemeDialog);
        dialog.setContentView(LayoutResourceIds.dialog_privacy);
        // Neither back nor an outside tap closes the dialog, so the user has to press one of its
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        String tips = activity.getString(StringRes.privacy_tips);
        SpannableString text = new SpannableString(tips);
        // Each key phrase is searched for in the tip text, so each phrase must appear in that text
        // word for word.
        addLink(activity, text, activity.getString(StringRes.privacy_tips_key1), PrivacyPolicyActivity.class,
                (String) SPUtil.get(activity, SP_GAME_PRIVATE_URL, mPrivacyUrl));
        addLink(activity, text, activity.getString(StringRes.privacy_tips_key2), TermsActivity.class,
                (String) SPUtil.get(activity, SP_AGREEMENT_URL, mUserUrl));
        TextView tv_privacy_tips = dialog.findViewById(ResourceIds.tv_privacy_tips);
        tv_privacy_tips.setText(text);
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(ResourceIds.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored before the callback runs, so a callback that checks
                // isUserAgreed already sees true.
                SPUtil.put(activity, SP_USER_AGREED, true);
                dialog.dismiss();
                callBack.result(true);
            }
        });
        dialog.findViewById(ResourceIds.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callBack.result(false);
                // The callback runs first, and only then does the blocking exit dialog open on the
                // same activity.
                showPreventionExitDialog(activity);
            }
        });
        dialog.show();
    }

    // Tells the player that the game cannot go on without consent and sign-in, then closes it.
    public void showPreventionExitDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, StyleIds.PrivacyThemeDialog);
        dialog.setContentView(LayoutResourceIds.dialog_prevention);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(ResourceIds.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity.
                activity.finishAffinity();
            }
        });
        dialog.show();
    }

    /**
     * Only the first occurrence of key gets a span. The key must occur in the text, because a
     * missing key gives indexOf -1, and setSpan throws IndexOutOfBoundsException for a negative
     * start.
     */
    private static void addLink(final Activity activity, SpannableString text, String key, final Class<?> page,
                                final String url) {
        int start = text.toString().indexOf(key);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL travels in the "url" extra that PrivacyPolicyActivity loads into its
                // WebView.
                activity.startActivity(new Intent(activity, page).putExtra("url", url));
            }
        }, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
