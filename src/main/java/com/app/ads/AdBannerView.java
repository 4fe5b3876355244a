/*
 * Turns one ad's JSON into a horizontal banner row and reports the row's lifecycle to an
 * AdEventListener. bindAd first has AdBaseView.readAd fill the ad fields. It rejects the ad with
 * onAdError when there is no app id, landing URL or deep link. Otherwise it adds the icon, the
 * title and the close button and fires onAdShow. A tap on the row opens the ad through
 * AdBaseView.openAd and then reports onAdClick; the close button only reports onAdClose and leaves
 * removing the view to the listener.
 */
package com.app.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.landingpage.sdk.AdEventListener;
import com.miui.zeus.landingpage.sdk.ImageLoader;

import org.json.JSONObject;

/**
 * Self-run banner: one row with the ad's icon, its title and a close button, built from the ad JSON.
 */
public class AdBannerView extends AdBaseView {
    /**
     * Held in a field so the click listeners that bindAd creates report to the listener of the
     * latest bind; it may be null, and each callback checks for that.
     */
    public AdEventListener adListener;

    public AdBannerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Each call appends a new icon, title and close button after any children already present.
     */
    public void bindAd(JSONObject data, AdEventListener listener) {
        adListener = listener;
        readAd(data);
        // openAd needs at least one of these three targets; without any, no views are built and
        // onAdShow never fires.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(landingUrl) && TextUtils.isEmpty(deepLinkKey)) {
            if (adListener != null) {
                adListener.onAdError("no link to open");
            }
            return;
        }

        Context context = getContext();
        setBackgroundColor(Color.WHITE);
        int padding = dpToPx(5);
        setPadding(padding, padding, padding, padding);

        ImageView iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A 40 dp square; FIT_XY stretches the loaded image to fill it whatever its aspect ratio.
        addView(iconView, new LayoutParams(dpToPx(40), dpToPx(40)));
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance(context).load(iconView, iconUrl);
        }

        TextView titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        // When the primary title is empty, the second title field that readAd also filled is shown
        // instead.
        titleView.setText(TextUtils.isEmpty(title) ? fallbackTitle : title);
        // Width 0 with weight 1 gives the title all the space left between the icon and the close
        // button, and the single-line setting keeps the row's height fixed.
        LayoutParams titleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = dpToPx(10);
        addView(titleView, titleParams);

        CloseButtonView closeView = new CloseButtonView(context);
        int closePadding = dpToPx(4);
        closeView.setPadding(closePadding, closePadding, closePadding, closePadding);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
        });
        // A 16 dp box with 4 dp padding on each side leaves 8 dp for the button's own drawing.
        addView(closeView, new LayoutParams(dpToPx(16), dpToPx(16)));

        // The listener sits on the whole row, so taps on the icon or the title also open the ad.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openAd();
                if (adListener != null) {
                    adListener.onAdClick();
                }
            }
        });

        // Fires as soon as the views are built, before the row is laid out or visible.
        if (adListener != null) {
            adListener.onAdShow();
        }
    }
}
