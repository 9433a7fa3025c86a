/*
 * Draws a circular progress indicator. It paints a full ring in one colour, then an arc in a
 * second colour that sweeps clockwise from the top in proportion to progress over max. In stroke
 * style it also centres a bold percentage. Colours, sizes, text visibility and style are read from
 * the RoundProgressBar styleable in the constructor. Nothing is drawn until setMax has been
 * called, because max starts at -1 and onDraw returns early on that value. setProgress and the max
 * accessors are synchronized and repaint through postInvalidate, so progress can be pushed from a
 * background thread.
 */
package com.tortatix.veltavo.ui.fullimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.syvetro.util.LogUtils;
import com.tortatix.veltavo.R;

public class ProgressBar extends View {

    /**
     * 圆形进度条属性
     */
    private int circleColor; // 圆形背景颜色
    private int circleProgressColor; //圆形进度条颜色
    private int textColor;  // 进度提示的字体颜色
    private float textSize; // 字体大小
    private float roundWidth;  // 圆环宽度
    /**
     * -1 means "not yet set"; setMax rejects negative values, so once max is set it can never
     * return to -1.
     */
    private int max = -1;  // 最大进度
    private int progress; //当前进度
    private boolean showText; // 是否显示中间内容
    private int style; // 风格

    public static final int STYLE_STROKE = 0; // 空心风格
    public static final int STYLE_FILL = 1; // 实心风格

    private Paint paint = new Paint();

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each attribute falls back to a default when absent: a red ring, green arc and text, a text
     * size of 15 and ring width of 5 in raw pixels, text shown, and stroke style.
     */
    public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取属性值
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleColor, Color.RED);
        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_circleProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        showText = mTypedArray.getBoolean(R.styleable.RoundProgressBar_showText, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STYLE_STROKE);

        // The TypedArray must be recycled once every value has been read, and it is not used
        // afterwards.
        mTypedArray.recycle();
    }


    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值   必须调用
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Values above max are clamped, so with max 100 a call with 150 stores 100 and repaints.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }


    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 判断是否设置了进度的最大值
        if (max == -1) {
            return;
        }

        // Half the width is used for both the x and y of the centre, so the ring fits only when
        // the view is at least as tall as it is wide. The radius is inset by half the stroke so
        // the stroke stays inside the view: width 200 and roundWidth 10 give centre 100 and radius
        // 95, with the stroke spanning 90 to 100 from the centre.
        int centre = getWidth() / 2; //获取圆心的x坐标
        int radius = (int) (centre - roundWidth / 2); //圆环的半径

        paint.setColor(circleColor); //设置圆环颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //圆环宽度
        paint.setAntiAlias(true);  //消除锯齿

        canvas.drawCircle(centre, centre, radius, paint); //画出圆环
        LogUtils.log("log", "" + centre);

        /**
         * 画进度百分比
         */
        paint.setStrokeWidth(0);
        // The ring's stroke width was reset just above so that it does not thicken the glyphs of
        // the percentage text.
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Float division is truncated to an int: progress 30 of max 120 gives 0.25, then 25, shown
        // as "25%".
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");
        // Text appears only in stroke style and only from 1% upward. Adding half the text size to
        // the baseline roughly centres the text vertically.
        if (showText && percent != 0 && style == STYLE_STROKE) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }

        // 画进度圆弧
        paint.setStrokeWidth(roundWidth); //圆环宽度
        paint.setColor(circleProgressColor);  //设置进度颜色
        // These are the bounds of the ring's own circle, so the progress arc lies exactly over the
        // background ring.
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case STYLE_STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // On an Android canvas, angle 270 is the top of the circle and sweeps run
                // clockwise. The sweep uses integer maths: 360*30/120 gives 90 degrees, a quarter
                // turn.
                canvas.drawArc(oval, 270, 360 * progress / max, false, paint);
                break;
            }
            case STYLE_FILL: {
                // Fill style with useCenter true draws a pie slice from the centre; the slice is
                // skipped when progress is zero.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0)
                    canvas.drawArc(oval, 270, 360 * progress / max, true, paint);
                break;
            }
        }
    }
}
