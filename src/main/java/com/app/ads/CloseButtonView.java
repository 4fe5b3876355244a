package com.app.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public class CloseButtonView extends View {
    public Paint paint;
    public int shape;//0圆形 1正方形
    public int strokeColor;//关闭图标颜色
    public int fillColor;//填充颜色
    public int strokeWidth;//关闭图标线宽

    public CloseButtonView(Context context) {
        super(context);
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        this.strokeColor = Color.GRAY;
        this.fillColor = Color.WHITE;
        this.strokeWidth = strokeWidth;
        this.shape = 0;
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
        switch (shape) {
            case 0:
                int r = w > h ? h / 2 : w / 2;
                canvas.drawCircle(w / 2, h / 2, r, paint);
                break;
            case 1:
                canvas.drawRect(0, 0, w, h, paint);
        }

        // 绘制关闭图标
        paint.setColor(strokeColor);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom(), paint);
        canvas.drawLine(w - getPaddingRight(), getPaddingTop(), getPaddingLeft(), h - getPaddingBottom(), paint);
    }


    public void setShape(int shape) {
        this.shape = shape;
    }
}
