/*
 * Holds the fields of one ad read from JSON and opens the ad's target on demand; AdBannerView
 * calls readAd, then builds its views, then calls openAd on a tap. Each JSON key comes from
 * SdkUtils.xorToString, and a missing key yields the opt default: an empty string, or 0 for adId.
 * openAd prefers a deep link handed to DeepLinkOpener, then the landing URL, then a URI built from
 * a prefix plus appId. The URL or URI is sent in an Intent whose action also comes from
 * xorToString.
 */
package com.app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.miui.zeus.landingpage.sdk.DeepLinkOpener;
import com.miui.zeus.landingpage.sdk.SdkUtils;

import org.json.JSONObject;

/**
 * Base of the self-run ad views: reads the ad JSON and opens the ad's link.
 */
public class AdBaseView extends LinearLayout {
    public String imageUrl;
    public String iconUrl;
    public String title;
    public String fallbackTitle;
    public String packageName;
    public String appId;
    public long adId;
    public String deepLinkKey;
    public String landingUrl;

    public AdBaseView(Context context) {
        super(context);
        // Vertical by default; AdBannerView switches itself to horizontal.
        setOrientation(VERTICAL);
    }

    /**
     * optString and optLong do not throw for a missing key; they return an empty string or 0, and
     * the emptiness checks in AdBannerView and openAd rely on that.
     */
    public void readAd(JSONObject data) {
        iconUrl = data.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        imageUrl = data.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        title = data.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        fallbackTitle = data.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        appId = data.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        adId = data.optLong(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        deepLinkKey = data.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        landingUrl = data.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        packageName = data.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        data.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        data.optDouble(SdkUtils.xorToString(new byte[]{}, new byte[]{}), 1f);
    }

    /**
     * Any Throwable is caught, for example no activity able to handle the Intent, so a tap that
     * opens nothing ends without an error reaching the caller.
     */
    public void openAd() {
        try {
            if (!TextUtils.isEmpty(deepLinkKey)) {
                // When a deep link key is present, only this branch runs: its result is ignored,
                // and the landing URL is not tried.
                DeepLinkOpener.open(getContext(), deepLinkKey, appId, adId, new DeepLinkOpener.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // The result is not used here
                    }
                });
            } else {
                String url = landingUrl;
                Uri uri;
                // With no landing URL, the target becomes the xorToString prefix followed by
                // appId; AdBannerView only reaches openAd when at least one of the three targets
                // is set.
                if (TextUtils.isEmpty(url)) {
                    uri = Uri.parse(SdkUtils.xorToString(new byte[]{}, new byte[]{}) + appId);
                } else {
                    uri = Uri.parse(url);
                }
                Intent intent = new Intent(SdkUtils.xorToString(new byte[]{}, new byte[]{}), uri);
                // With a package set, only that app can resolve the Intent.
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                Context context = getContext();
                context.startActivity(intent);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Scales dp by the display density and truncates: at density 2.75, 5 dp gives 13.75, which the
     * cast turns into 13 px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
