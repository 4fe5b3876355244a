package com.app.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RatingStarView extends View {

    public int measuredWidth;
    public int measuredHeight;

    public int fillColor = 0xffff9933;    //设置为选中状态的颜色
    public int noChooseColor = 0xffff9933;//设置为未选中状态的颜色
    public int defaultColor = Color.WHITE;//设置默认状态的颜色

    public Paint paint;
    public Paint.Style style = Paint.Style.STROKE;

    public int radius;
    /**
     * 选中状态
     */
    public boolean selected;

    public RatingStarView(Context context) {
        super(context);

        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStrokeWidth(5.0f);
        paint.setDither(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 选中状态，显示填充效果
         */
        if (selected) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
        } else {
            paint.setColor(noChooseColor);
            paint.setStyle(style);
        }

        radius = measuredWidth / 2;
        float radBig = (float) ((float) (radius * Math.sin(Math.PI / 5)) / Math.cos(Math.PI / 5));
        float radSmall = (float) (radBig * Math.sin(Math.PI / 10) + radBig);
        float dx_line1 = (float) (radBig * Math.sin(Math.PI / 5));
        float dx_line2 = (float) (radBig * Math.cos(Math.PI / 5));
        float dx_line3 = (float) (radBig * Math.sin(Math.PI / 10));
        float dy_line1 = (float) (radBig * Math.cos(Math.PI / 10));

        float mPathOffsetY = (measuredHeight - (dx_line1 + dy_line1 + dy_line1)) / 2;

        Path mPath = new Path();
        //new一个path，用于绘制多边形。
        mPath.moveTo(radius, 0 + mPathOffsetY);
        mPath.lineTo(radius - dx_line3, dy_line1 + mPathOffsetY);
        mPath.lineTo(radius - radSmall, dy_line1 + mPathOffsetY);
        mPath.lineTo(radius - radSmall + dx_line2, dx_line1 + dy_line1 + mPathOffsetY);
        mPath.lineTo(radius - radSmall + dx_line2 - dx_line3, dx_line1 + dy_line1 + dy_line1 + mPathOffsetY);

        mPath.lineTo(radius, dy_line1 + dy_line1 + mPathOffsetY);
        mPath.lineTo(radius + dx_line2, dx_line1 + dy_line1 + dy_line1 + mPathOffsetY);
        mPath.lineTo(radius + dx_line2 - dx_line3, dx_line1 + dy_line1 + mPathOffsetY);
        mPath.lineTo(measuredWidth - (radius - radSmall), dy_line1 + mPathOffsetY);
        mPath.lineTo(radius + dx_line3, dy_line1 + mPathOffsetY);

        mPath.lineTo(radius, 0 + mPathOffsetY);
        canvas.drawPath(mPath, paint);   //根据我们设置的点，绘制多边形

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 50;
        int heightSize = 50;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        widthSize = MeasureSpec.getSize(widthMeasureSpec);//获得宽的尺寸
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);//获得宽的模式
        if (widthMode == MeasureSpec.AT_MOST) {//当宽的模式为AT_MOST时
            measuredWidth = 50;
        } else if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.UNSPECIFIED) {//当宽的模式为EXACTLY或UNSPECIFIED时
            measuredWidth = widthSize;
        }

        heightSize = MeasureSpec.getSize(heightMeasureSpec);//获得高的尺寸
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);//获得高的模式
        if (heightMode == MeasureSpec.AT_MOST) {//当高的模式为MeasureSpec.AT_MOST时
            measuredHeight = 50;
        } else if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.UNSPECIFIED) {//当高的模式为EXACTLY或UNSPECIFIED时
            measuredHeight = heightSize;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setIndex(int index) {
    }


    /**
     * 初始化参数，从styles中传过来的参数
     *
     * @param attrs
     */
    public void setAttributes(AttributeSet attrs) {
        fillColor = defaultColor;
    }

    /**
     * 设置选中状态的填充颜色
     *
     * @param colorid
     */
    public void setColor(int colorid) {
        this.fillColor = colorid;
    }

    /**
     * 设置未选中状态的填充颜色
     */
    public void setNoChooseColor(int colorid) {
        this.noChooseColor = colorid;
    }

    /**
     * 设置未选中状态是否填充
     */
    public void setNoChooseFill(boolean b) {
        style = b ? Paint.Style.FILL : Paint.Style.STROKE;
    }

    public void setClickCallBack(ClickCallback callBack) {

    }

    public interface ClickCallback {
    }
}
