package com.app.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.miui.zeus.landingpage.sdk.SdkUtils;

public class ArrowIconView extends View {
    public int viewWidth;
    public int viewHeight;

    public int color = Color.WHITE;

    public float strokeWidth;
    public Paint strokePaint;
    public Paint fillPaint;
    public int arrowType;

    public float segmentSize;//箭头三分之一或者四分之一 长度
    public float arrowSize;//箭头长度

    public Path path;//绘制路径

    public ArrowIconView(Context context) {
        super(context);

        strokeWidth = (int) (context.getResources().getDisplayMetrics().density * 3 + 0.5f);
        arrowType =2;

        strokePaint = new Paint();
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = 50;
        int heightSize = 50;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);//获得宽的模式
        widthSize = MeasureSpec.getSize(widthMeasureSpec);//获得宽的尺寸

        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {//当宽的模式为AT_MOST时
                widthSize = Math.min(50, widthSize);

            } else {//当宽的模式为UNSPECIFIED时
                widthSize = 50;
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);//获得高的模式
        heightSize = MeasureSpec.getSize(heightMeasureSpec);//获得高的尺寸
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {//当高的模式为AT_MOST时
            heightSize = Math.min(50, heightSize);
        } else {//当高的模式为UNSPECIFIED时
            heightSize = 50;
        }

        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewH = getHeight();
        int viewW = getWidth();

        fillPaint.setColor(Color.parseColor(SdkUtils.xorToString(
                new byte[]{},
                new byte[]{})));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(255);
        if (viewW > viewH) {
            canvas.drawCircle(viewW / 2, viewH / 2, viewH / 2, fillPaint);

        } else {
            canvas.drawCircle(viewW / 2, viewH / 2, viewW / 2, fillPaint);

        }

        float translateX = viewWidth / 1.3f - segmentSize;//恰好居中
        float translateY = viewHeight / 2;

        canvas.translate(translateX, translateY);//圆点移动到画布的中央
        canvas.rotate(225f);//顺时针旋转画布225度

        if (path == null) {
            path = new Path();
        }
        path.reset();

        //画横线
        path.lineTo(0, -arrowSize - strokeWidth / 2);//上方箭头
        path.moveTo(0f, 0f);
        path.lineTo(arrowSize, 0f);

        //画竖线
        if (arrowType == 1) {
            path.moveTo(0f, 0f);
            path.lineTo(arrowSize, -arrowSize);
        }
        path.close();
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        float minSize = Math.min(w, h) / 2f;
        if (arrowType == 1) {
            segmentSize = minSize / 3;
        } else if (arrowType == 2) {
            segmentSize = minSize / 4;
        }

        arrowSize = minSize * (0.7f - 0.07f);//箭头稍微短一点

    }
}
