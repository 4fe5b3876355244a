package com.app.ads;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.gs.mi.AdCallback;
import com.miui.zeus.landingpage.sdk.ImageLoader;
import com.miui.zeus.landingpage.sdk.AdController;
import com.miui.zeus.landingpage.sdk.FeedDismissListener;
import com.miui.zeus.landingpage.sdk.NoOpFeedAdVideoListener;
import com.miui.zeus.landingpage.sdk.SdkUtils;
import com.miui.zeus.landingpage.sdk.DismissClickListener;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;

/**
 * Card-style ad layout: media top, title, CTA button.
 */
public class FeedAdView3 extends FrameLayout {

    public Handler handler = new Handler(Looper.getMainLooper());

    public FrameLayout contentFrame;
    public MMFeedAd feedAd;
    public MMFeedAd.FeedAdInteractionListener interactionListener;
    public DismissListener dismissListener;
    public ObjectAnimator animator;
    public boolean isLand = false;

    public int dpToPx(float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getContext().getResources().getDisplayMetrics());

    }

    public FeedAdView3(@NonNull Context context, int rate) {
        super(context);
        rating = rate;
    }

    public void bindAd(MMFeedAd feedAd, MMFeedAd.FeedAdInteractionListener interactionListener,
                       DismissListener dismissListener) {
        this.feedAd = feedAd;
        this.interactionListener = interactionListener;
        this.dismissListener = dismissListener;

        isLand = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        //外层白色背景
        setBackgroundColor(Color.WHITE);

        Context context = getContext();
        int dp10 = SdkUtils.dpToPx(context, 10);
        int dp50 = SdkUtils.dpToPx(context, 50);

        contentFrame = new FrameLayout(context);
        FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(contentFrame, innerParams);

        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams innerLinerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        innerLinerParams.width = SdkUtils.getScreenWidth(context);
        innerLinerParams.height = SdkUtils.getRealScreenHeight(context);

        contentFrame.addView(inner, innerLinerParams);

        FrameLayout mediaFrame = new FrameLayout(getContext());
        LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaFrame.setLayoutParams(flParams);
        inner.addView(mediaFrame);

        //中间media大图：可能是视频或者大图
        ImageView mediaImageView = new ImageView(context);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaImageView.setLayoutParams(imageParams);
        mediaImageView.setBackgroundColor(Color.TRANSPARENT);
        mediaImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mediaImageView.setAdjustViewBounds(true);
        mediaFrame.addView(mediaImageView);

        //直接展示图片或者播放视频video
        if (5 == feedAd.getPatternType()) {
            View videoView = feedAd.getVideoView(context);
            videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mediaFrame.addView(videoView);
            mediaImageView.setVisibility(View.GONE);

        } else {
            mediaImageView.setVisibility(View.VISIBLE);
            MMAdImage bannerImg = null;
            if (null != feedAd.getImageList() && feedAd.getImageList().size() > 0) {
                bannerImg = feedAd.getImageList().get(0);
                ImageLoader.getInstance(context).load(mediaImageView, bannerImg.getUrl());

            } else if (null != feedAd.getIcon()) {
                bannerImg = feedAd.getIcon();
                ImageLoader.getInstance(context).load(mediaImageView, bannerImg.getUrl());

            }
        }

        ArrayList<View> regView = new ArrayList<View>();
        regView.add(this);

        {
            LinearLayout titleFrame = new LinearLayout(context);
            titleFrame.setOrientation(LinearLayout.VERTICAL);
            titleFrame.setGravity(Gravity.CENTER);

            titleFrame.setBackgroundColor(Color.TRANSPARENT);

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            iconParams.weight = 1;

            iconParams.setMargins(0, dpToPx(30), 0, 0);

            inner.addView(titleFrame, iconParams);

            int windowHeight = SdkUtils.pxToDp(context, context.getResources().getDisplayMetrics().heightPixels);
            boolean isSmallPhone = windowHeight < 320;
            ImageView iconView = new ImageView(context);
            LinearLayout.LayoutParams iconParams2 = new LinearLayout.LayoutParams(
                    dpToPx(isSmallPhone ? 60 : 80),
                    dpToPx(isSmallPhone ? 60 : 80));
            iconView.setLayoutParams(iconParams2);
            iconView.setBackgroundColor(Color.TRANSPARENT);
            titleFrame.addView(iconView);

            MMAdImage icon = feedAd.getIcon();
            if (icon != null && !TextUtils.isEmpty(icon.getUrl())) {
                ImageLoader.getInstance(context).load(iconView, icon.getUrl());
            } else {
                iconView.setVisibility(View.GONE);
            }

            LinearLayout textFrame = new LinearLayout(context);
            textFrame.setOrientation(LinearLayout.VERTICAL);//設置方向
            LinearLayout.LayoutParams textFrameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textFrameParams.setMargins(dpToPx(10), 0, dpToPx(5), 0);
            textFrameParams.weight = 1;
            titleFrame.addView(textFrame, textFrameParams);

            String title = feedAd.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = feedAd.getDescription();
            }

            //标题
            TextView titleTV = new TextView(context);
            titleTV.setTextSize(18);
            titleTV.setTextColor(Color.BLACK);
            titleTV.setText(title);
            LinearLayout.LayoutParams titleTVParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTV.setLayoutParams(titleTVParams);

            titleTVParams.topMargin = dp10;

            titleTVParams.gravity = Gravity.CENTER;
            textFrame.addView(titleTV);

            feedAd.getBrand();
            TextView brandTV = new TextView(context);
            brandTV.setTextSize(10);
            brandTV.setTextColor(Color.WHITE);
            brandTV.setSingleLine(true);
            brandTV.setText(SdkUtils.xorToString(new byte[] {},
                    new byte[] {}));

            brandTV.setBackgroundColor(Color.BLACK);
            brandTV.getBackground().setAlpha(60);
            FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adLogoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            mediaFrame.addView(brandTV, adLogoParams);

            //评论

            LinearLayout ratingLayout = new LinearLayout(context);
            ratingLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout ratingInnerLayout = new LinearLayout(context);
            ratingInnerLayout.setOrientation(LinearLayout.HORIZONTAL);


            TextView scoreTextView = new TextView(context);
            scoreTextView.setText(SdkUtils.xorToString(new byte[] {},
                    new byte[] {}));

            scoreTextView.setTextColor(0xffff9933);// 评分文字
            scoreTextView.setTextSize(20);
            scoreTextView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            scoreTextView.setLayoutParams(scoreParams);
            scoreParams.gravity = Gravity.CENTER_VERTICAL;
            ratingLayout.addView(scoreTextView);

            ratingLayout.addView(ratingInnerLayout);

            int starSize = SdkUtils.dpToPx(context, 20);
            for (int i = 0; i < 5; i++) {
                RatingStarView ratingStar = new RatingStarView(context);

                ratingStar.setIndex(i);
                LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(starSize, starSize);
                ratingStar.setLayoutParams(starParams);
                if (i < rating) {
                    ratingStar.selected = true;
                    ratingStar.invalidate();
                } else {
                    ratingStar.setNoChooseFill(false);
                }

                ratingInnerLayout.addView(ratingStar);
            }

            LinearLayout.LayoutParams scoreParams2 = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            scoreParams2.gravity = Gravity.CENTER;
            if (isLand) {
                scoreParams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

                titleFrame.addView(ratingLayout, scoreParams2);

            } else {
                scoreParams2.topMargin = dp10;

                inner.addView(ratingLayout, scoreParams2);
            }

            TextView downloadView = new TextView(context);
            downloadView.setTextSize(18);
            downloadView.setTextColor(Color.WHITE);

            downloadView.setSingleLine(true);
            downloadView.setGravity(Gravity.CENTER);
            downloadView.setTypeface(Typeface.DEFAULT_BOLD);

            int pad10 = dpToPx(10);
            downloadView.setPadding(pad10, pad10, pad10, pad10);
            String cta = feedAd.getCTAText();
            if (TextUtils.isEmpty(cta)) {
                downloadView.setVisibility(View.GONE);
            } else {
                downloadView.setText(cta);// get cta text
            }
            GradientDrawable drawable = getDownloadViewGradientDrawable();
            downloadView.setBackground(drawable);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = dp10;
            layoutParams.leftMargin = dp50;
            layoutParams.rightMargin = dp50;
            layoutParams.bottomMargin = dpToPx(60);
            downloadView.setLayoutParams(layoutParams);
            inner.addView(downloadView);

            animator = SdkUtils.createPulseAnimator(downloadView);
            animator.setRepeatCount(10);

            if (isLand) {
                titleFrame.setVisibility(GONE);
                downloadView.setVisibility(GONE);

            }

            ArrayList<View> regView0 = new ArrayList<View>();
            regView0.add(this);
            ArrayList<View> clickViews = new ArrayList<View>();
            clickViews.add(downloadView);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);

            feedAd.registerView(context, this, contentFrame, regView0, clickViews, params, interactionListener, new NoOpFeedAdVideoListener());

            //关闭按钮

            TextView closeView = new TextView(getContext());
            closeView.setText(SdkUtils.xorToString(new byte[] {},
                    new byte[] {}));

            closeView.setTextColor(Color.WHITE);
            closeView.setTextSize(12);
            GradientDrawable gd = getCloseViewGradientDrawable();

            int padding_vertical = dpToPx(2);
            int padding_horizontal = dpToPx(5);

            closeView.setBackground(gd);
            closeView.setPadding(padding_horizontal, padding_vertical, padding_horizontal, padding_vertical);

            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
            closeParams.rightMargin = dpToPx(7);
            closeParams.topMargin += dpToPx(7) + SdkUtils.getResourceDimension(getContext());
            AdController adController = AdController.Holder.INSTANCE;
            if (!adController.clickEnabled || !adController.isAdTypeEnabled(10)) {
                closeView.setOnClickListener(new DismissClickListener(this));
            }
            contentFrame.addView(closeView, closeParams);

        }

        handler.postDelayed(dismissRunnable, 5000);
    }

    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAd(FeedAdView3.this);
        }
    };


    private GradientDrawable getCloseViewGradientDrawable() {
        int strokeWidth = dpToPx(1); // 1dp 边框宽度
        int roundRadius = dpToPx(10); // 10dp 圆角半径
        int strokeColor = Color.GRAY; //边框颜色
        int fillColor = Color.GRAY;//内部填充颜色

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);

        float rr = dpToPx(10);
        gd.setCornerRadii(new float[] {rr, rr, rr, rr, rr, rr, rr, rr});

        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    private GradientDrawable getDownloadViewGradientDrawable() {
        int strokeWidth = dpToPx(1); // 1dp 边框宽度
        int roundRadius = dpToPx(20); // 20dp 圆角半径
        int strokeColor = Color.parseColor(SdkUtils.xorToString(new byte[] {},
                new byte[] {})); //边框颜色
        int fillColor = Color.parseColor(SdkUtils.xorToString(new byte[] {},
                new byte[] {}));//内部填充颜色

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);

        float rr = dpToPx(20);
        gd.setCornerRadii(new float[] {rr, rr, rr, rr, rr, rr, rr, rr});

        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !isLand) {
            animator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    public interface DismissListener {

    }


    public static void dismissAd(FeedAdView3 view) {
        if (null != view.dismissListener) {
            FeedDismissListener listener = (FeedDismissListener) view.dismissListener;
            AdController controller = listener.controller;
            try {
                MMFeedAd currentAd = controller.feedAd;
                if (currentAd != null) {
                    currentAd.destroy();
                    controller.feedAd = null;
                }
            } catch (Throwable e) {
            }
            AdController.reportFailure(controller, listener.callback, AdCallback.CLOSE);
        }
        //removeCallbacks
        view.handler.removeCallbacks(view.dismissRunnable);
    }

    public int rating = 5;
}
