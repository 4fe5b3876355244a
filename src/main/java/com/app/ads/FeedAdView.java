package com.app.ads;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.landingpage.sdk.AdClickListener;
import com.miui.zeus.landingpage.sdk.AdController;
import com.miui.zeus.landingpage.sdk.AdLoader;
import com.miui.zeus.landingpage.sdk.NoOpClickListener2;
import com.miui.zeus.landingpage.sdk.NoOpFeedAdVideoListener;
import com.miui.zeus.landingpage.sdk.ImageLoader;
import com.miui.zeus.landingpage.sdk.SdkUtils;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;

public class FeedAdView extends FrameLayout {
    public MMFeedAd feedAd;
    public View.OnClickListener clickListener;
    public MMFeedAd.FeedAdInteractionListener  adInteractionListener;
    public boolean landscape = false;
    public int rating=5;
    public FrameLayout container;
    public ObjectAnimator ctaAnimator;

    public FeedAdView(Context context,int rating) {
        super(context);
        this.rating=rating;
    }

    public void bind(MMFeedAd mmFeedAd, MMFeedAd.FeedAdInteractionListener interactionListener, View.OnClickListener onClickListener) {
        this.feedAd = mmFeedAd;
        this.adInteractionListener = interactionListener;
        this.clickListener = onClickListener;
        this.landscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        this.setBackgroundColor(Color.TRANSPARENT);

        Context context=getContext();
        final int MARGIN_10DP=SdkUtils.dpToPx(context, 10f);
        final int MARGIN_50DP=SdkUtils.dpToPx(context, 50f);

        FrameLayout.LayoutParams layoutParams;

        FrameLayout fullScreenOverlay = new FrameLayout(context);
        fullScreenOverlay.setBackgroundColor(Color.TRANSPARENT);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            if ((AdLoader.isConfigEnabled() && AdController.Holder.INSTANCE.fullScreenEnabled)) {
                layoutParams.width = SdkUtils.getScreenWidth(context);
                layoutParams.height = SdkUtils.getRealScreenHeight(context);
            }
        } catch (Throwable ignored) {}
        addView(fullScreenOverlay, layoutParams);

        //广告容器
        container=new FrameLayout(context);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER;
        addView(container,layoutParams);

        //主体布局
        LinearLayout llDownload=new LinearLayout(context);
        llDownload.setOrientation(LinearLayout.VERTICAL);
        llDownload.setGravity(Gravity.CENTER_VERTICAL);
        llDownload.setBackgroundColor(Color.WHITE);
        layoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER;
        container.addView(llDownload,layoutParams);

        int orientation=getResources().getConfiguration().orientation;
        try
        {
            if(orientation==Configuration.ORIENTATION_PORTRAIT)
            {
                ViewGroup.LayoutParams tParams=llDownload.getLayoutParams();
                DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
                tParams.width=(int)((displayMetrics.widthPixels>displayMetrics.heightPixels?displayMetrics.heightPixels:displayMetrics.widthPixels)/10)*9;
                tParams.height=LayoutParams.WRAP_CONTENT;
            }
            else
            {
                ViewGroup.LayoutParams tParams=llDownload.getLayoutParams();
                DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
                tParams.width=(int)((displayMetrics.widthPixels>displayMetrics.heightPixels?displayMetrics.heightPixels:displayMetrics.widthPixels)*1.2f);
                tParams.height=LayoutParams.WRAP_CONTENT;
            }
        } catch (Throwable ignored) {}

        FrameLayout videoContainer=new FrameLayout(getContext());
        videoContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llDownload.addView(videoContainer);

        final ImageView coverImage =new ImageView(context);
        coverImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        coverImage.setBackgroundColor(Color.TRANSPARENT);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        coverImage.setAdjustViewBounds(true);
        videoContainer.addView(coverImage);

        if(5==feedAd.getPatternType())
        {
            View videoView = feedAd.getVideoView(context);
            videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            videoContainer.addView(videoView);
            coverImage.setVisibility(View.GONE);
        }
        else
        {
            coverImage.setVisibility(View.VISIBLE);
            MMAdImage adImage = null;
            if (feedAd.getImageList() != null && feedAd.getImageList().size() > 0) {
                adImage = feedAd.getImageList().get(0);
                ImageLoader.getInstance(context).load(coverImage, adImage.getUrl());

            } else if (feedAd.getIcon() != null) {
                adImage = feedAd.getIcon();
                ImageLoader.getInstance(context).load(coverImage, adImage.getUrl());
            }
        }

        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(this);

        /* 2.---将icon和 title,desc 封装到一起------*/
        LinearLayout appInfoContainer=new LinearLayout(context);
        appInfoContainer.setOrientation(LinearLayout.VERTICAL);
        appInfoContainer.setGravity(Gravity.CENTER);
        appInfoContainer.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams llInfoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llInfoLayoutParams.setMargins(0, dpToPx(10f), 0, dpToPx(10f));
        llDownload.addView(appInfoContainer,llInfoLayoutParams);

        int screenHeight=context.getResources().getDisplayMetrics().heightPixels;
        boolean small=SdkUtils.pxToDpRounded(context, screenHeight)< 360;

        //---------3.APP图标--------//
        final ImageView icon=new ImageView(context);
        icon.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(small?70f:100f),dpToPx(small?70f:100f)));
        icon.setBackgroundColor(Color.TRANSPARENT);
        appInfoContainer.addView(icon);

        MMAdImage iconImage = feedAd.getIcon();
        if(iconImage == null || TextUtils.isEmpty(iconImage.getUrl()))
        {
            icon.setVisibility(View.GONE);
        }
        else
        {
            ImageLoader.getInstance(context).load(icon, iconImage.getUrl());
        }

        //--------------APP文字信息容器----------------//
        LinearLayout linearLayoutText=new LinearLayout(context);
        linearLayoutText.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llTextLayoutParams.setMargins(dpToPx(10f), 0, dpToPx(5), 0);
        llTextLayoutParams.weight = 1;
        appInfoContainer.addView(linearLayoutText,llTextLayoutParams);

        //图标下方标题内容
        String title = feedAd.getTitle();
        String titleText = TextUtils.isEmpty(title) ? feedAd.getDescription() : title;

        final TextView tvTitle=new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setText(titleText);
        LinearLayout.LayoutParams tvTitleLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitle.setLayoutParams(tvTitleLayoutParams);
        tvTitleLayoutParams.topMargin=MARGIN_10DP;
        tvTitleLayoutParams.gravity=Gravity.CENTER;
        linearLayoutText.addView(tvTitle);

        feedAd.getBrand();
        final TextView tvBrand = new TextView(context);
        tvBrand.setTextSize(10);
        tvBrand.setTextColor(Color.WHITE);
        tvBrand.setSingleLine(true);
        tvBrand.setText(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        tvBrand.setBackgroundColor(Color.BLACK);
        tvBrand.getBackground().setAlpha(60);
        FrameLayout.LayoutParams layoutParams_tvBrand = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_tvBrand.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        videoContainer.addView(tvBrand, layoutParams_tvBrand);

        //---------5.评分内容--------//
        LinearLayout ratingContainer=new LinearLayout(context);//评价容器
        ratingContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout ratingStars=new LinearLayout(context);//评价星级容器
        ratingStars.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView=new TextView(context);
        textView.setText(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        textView.setTextColor(0xFFFF9933);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvLayoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(tvLayoutParams);
        tvLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ratingContainer.addView(textView);

        ratingContainer.addView(ratingStars);
        final int starSize=SdkUtils.dpToPx(getContext(), 20f);
        for(int i=0;i<5;i++)
        {
            RatingStarView ratingStar = new RatingStarView(getContext());
            ratingStar.setIndex(i);
            ratingStar.setLayoutParams(new LinearLayout.LayoutParams(starSize, starSize));
            if(i<rating)
            {
                ratingStar.selected=true;
                ratingStar.invalidate();
            }
            else
            {
                ratingStar.setNoChooseFill(false);
            }
            ratingStars.addView(ratingStar);
        }

        LinearLayout.LayoutParams ratingLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ratingLayoutParams.gravity=Gravity.CENTER;
        if(landscape)
        {
            ratingLayoutParams.gravity=Gravity.CENTER_VERTICAL|Gravity.RIGHT;
            appInfoContainer.addView(ratingContainer,ratingLayoutParams);
        }
        else
        {
            ratingLayoutParams.topMargin=MARGIN_10DP;
            llDownload.addView(ratingContainer,ratingLayoutParams);
        }

        //---------立即下载--------//
        final TextView tvDownload=new TextView(context);
        tvDownload.setTextSize(18);
        tvDownload.setTextColor(Color.WHITE);
        tvDownload.setSingleLine(true);
        tvDownload.setGravity(Gravity.CENTER);
        tvDownload.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = dpToPx(10f);
        tvDownload.setPadding(padding, padding, padding, padding);
        String action = feedAd.getCTAText();
        if (TextUtils.isEmpty(action)) {
            tvDownload.setVisibility(View.GONE);
        } else {
            tvDownload.setText(action);

        }
        GradientDrawable gradientDrawable = getDownloadViewGradientDrawable();
        tvDownload.setBackground(gradientDrawable);
        FrameLayout.LayoutParams llDownloadLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llDownloadLayoutParams.setMargins(MARGIN_50DP,MARGIN_10DP,MARGIN_50DP,MARGIN_50DP);
        tvDownload.setLayoutParams(llDownloadLayoutParams);
        llDownload.addView(tvDownload);
        ctaAnimator= SdkUtils.createPulseAnimator(tvDownload);
        ctaAnimator.setRepeatCount(100);
        if(landscape)
        {
            appInfoContainer.setVisibility(View.GONE);
            tvDownload.setVisibility(View.GONE);
        }

        final ArrayList<View> creativeViews = new ArrayList<>();
        creativeViews.add(this);//设置在整个widget的任何地方点击都触发调用广告的点击方法
        final ArrayList<View> logoViews = new ArrayList<>();
        logoViews.add(tvDownload);

        FrameLayout.LayoutParams feedViewLayoutParams = new FrameLayout.LayoutParams(0, 0);
        feedAd.registerView(context, this, container, creativeViews, logoViews,
                feedViewLayoutParams, adInteractionListener, new NoOpFeedAdVideoListener());

        if (AdLoader.isConfigEnabled()) {
            AdController config = AdController.Holder.INSTANCE;
            if(!config.useNewClose)
            {
                int margin=dpToPx(3f);
                final int size=dpToPx(12f);
                CloseButtonView closeButton=new CloseButtonView(getContext());
                closeButton.setPadding(margin, margin, margin, margin);
                layoutParams=new FrameLayout.LayoutParams(size, size);
                layoutParams.topMargin=layoutParams.rightMargin= dpToPx(6f);
                layoutParams.gravity=Gravity.TOP|Gravity.RIGHT;
                if (clickListener == null)
                {
                    clickListener=new AdClickListener();
                }
                if (!config.clickEnabled || !config.isAdTypeEnabled(3))
                {
                    closeButton.setOnClickListener(clickListener);
                }
                container.addView(closeButton,layoutParams);
                return;
            }
        }

        int closePadding=dpToPx(4f);
        final int size=dpToPx(16f);
        CloseButtonView closeButton=new CloseButtonView(getContext());
        closeButton.setPadding(closePadding, closePadding, closePadding, closePadding);
        layoutParams= new FrameLayout.LayoutParams(size, size);
        layoutParams.topMargin=layoutParams.rightMargin= dpToPx(6f);
        layoutParams.gravity=Gravity.TOP|Gravity.RIGHT;

        if (clickListener != null)
        {
            closeButton.setOnClickListener(clickListener);
        }
        else
        {
            closeButton.setOnClickListener(clickListener=new NoOpClickListener2());
        }
        container.addView(closeButton,layoutParams);
    }
    /**
     * 自定义下载按钮渐变背景
     */
    private GradientDrawable getDownloadViewGradientDrawable() {
        int strokeWidth = dpToPx(1);
        int roundRadius = dpToPx(20);

        int strokeColor = Color.parseColor(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        int fillColor = Color.parseColor(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setCornerRadii(new float[]{roundRadius, roundRadius, roundRadius,roundRadius,roundRadius
                ,roundRadius,roundRadius,roundRadius});
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!landscape && ctaAnimator != null) ctaAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ctaAnimator != null) ctaAnimator.cancel();
    }

    public int dpToPx(float dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
