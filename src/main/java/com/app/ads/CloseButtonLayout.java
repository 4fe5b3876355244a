package com.app.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.landingpage.sdk.SdkUtils;

/**
 * 圆形背景上绘制十字的关闭按钮，十字居中显示在圆内
 */

public class CloseButtonLayout extends PlainFrameLayout {

    public static float closeSize = 6;

    private float getCloseSize() {
        if (closeSize >= 0 && closeSize < 2) {
            closeSize = 6;
        }
        return closeSize;
    }

    public class CrossView extends View {

        public Paint paint;
        public int strokeWidth;
        public int strokeColor;

        public CrossView(Context context) {
            super(context);
            int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            this.strokeColor = Color.BLACK;
            this.strokeWidth = strokeWidth;
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();

            // 绘制关闭图标
            paint.setColor(strokeColor);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawLine(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom(), paint);
            canvas.drawLine(w - getPaddingRight(), getPaddingTop(), getPaddingLeft(), h - getPaddingBottom(), paint);
        }
    }

    public class CircleView extends View {

        public Paint paint;
        public int fillColor;//填充颜色

        public CircleView(Context context) {
            super(context);
            int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            this.fillColor = Color.parseColor(SdkUtils.xorToString(new byte[]{},
                    new byte[]{}));
            paint = new Paint();
            paint.setAntiAlias(true);
        }


        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            // 绘制背景
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(255);

            int r = w > h ? h / 2 : w / 2;
            canvas.drawCircle(w / 2, h / 2, r, paint);
        }
    }


    public CrossView crossView;

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (crossView == null) {
            super.setOnClickListener(l);
        } else {
            crossView.setOnClickListener(l);
        }
    }


    public CloseButtonLayout(Context context) {
        super(context);
        addView(new CircleView(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        int crossSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getCloseSize(), getContext().getResources().getDisplayMetrics());
        FrameLayout.LayoutParams crossViewParams = new FrameLayout.LayoutParams(crossSize, crossSize);
        crossViewParams.gravity = Gravity.CENTER;
        crossView = new CrossView(context);
        addView(crossView, crossViewParams);
    }
}
