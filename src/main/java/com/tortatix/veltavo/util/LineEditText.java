/*
 * An EditText that, after its normal drawing, strokes a one-pixel line in the
 * bbs_comp__edit_text_line colour along its bottom edge. The paint is built once in the
 * constructor and reused on every draw.
 */
package com.tortatix.veltavo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortatix.veltavo.R;

public class LineEditText extends EditText {
    private Paint paint;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.bbs_comp__edit_text_line));
        paint.setStrokeWidth(1f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using height-1 and width-1 keeps the stroke inside the view's bounds; a line at
        // getHeight() would be clipped.
        canvas.drawLine(0, getHeight() - 1,getWidth() - 1, getHeight() - 1, paint);
    }
}
