package com.app.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miui.zeus.landingpage.sdk.SdkUtils;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

public class FeedAdCardLayout extends RelativeLayout
{
    public FeedAdCardLayout(Context context,OnClickListener listener)
    {
        super(context);
        clickListener=listener;

    }
    public int dpToPx(float dipValue)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getContext().getResources().getDisplayMetrics());

    }
    private GradientDrawable getDownloadViewGradientDrawable()
    {
        int strokeWidth = dpToPx(1); // 1dp 边框宽度
        int roundRadius = dpToPx(5); // 5dp 圆角半径
        int strokeColor = Color.parseColor(SdkUtils.xorToString(new byte[]{},
                new byte[]{}));
        int fillColor = Color.parseColor(SdkUtils.xorToString(new byte[]{},
                new byte[]{}));

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);

        return gd;
    }
    public MMFeedAd feedAd;
    public OnClickListener clickListener;
    public MMFeedAd.FeedAdInteractionListener interactionListener;

    public FrameLayout frameLayout;
}
