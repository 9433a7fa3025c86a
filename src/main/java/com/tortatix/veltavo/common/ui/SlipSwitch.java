/*
 * A tappable on/off view. The constructor makes the view its own click listener, so each tap goes
 * through onClick. onClick flips the state, schedules a redraw and then tells any
 * OnSwitchListener. onDraw paints the track and knob from the current state alone.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the listener. It draws a track that is green when on
 * and grey when off, with the knob at the matching end.
 */
public class SlipSwitch extends View implements View.OnClickListener {
    private boolean switchOn;
    private OnSwitchListener onSwitchListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlipSwitch(Context context) {
        this(context, null);
    }

    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A View keeps one click listener, so calling setOnClickListener from outside replaces
        // this one and taps stop toggling the switch.
        setOnClickListener(this);
    }

    public interface OnSwitchListener {
        void onSwitchChanged(boolean check);
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
        // invalidate schedules onDraw, so the new colour and knob side appear on the next frame.
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The state is flipped before the listener runs, so the listener receives the new value.
        setSwitchOn(!switchOn);
        if (onSwitchListener != null) {
            onSwitchListener.onSwitchChanged(switchOn);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(switchOn ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0xBD, 0xBD, 0xBD));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.WHITE);
        // The knob is an h-by-h square inset by 2px. With w 100 and h 40 it spans x 62 to 98 when
        // on and x 2 to 38 when off.
        float left = switchOn ? w - h : 0;
        canvas.drawRect(left + 2, 2, left + h - 2, h - 2, paint);
    }
}
