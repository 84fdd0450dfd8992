/*
 * Draws a pill-shaped on/off switch and turns a finger lift inside its bounds into a click. A
 * click does not flip the state: performClick asks the listener for the opposite of the current
 * state, and only a later toggleSwitch call changes opened and redraws.
 */
package com.obnelia.gp11_w.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track (green when on, grey when off) with a white knob. A tap only
 * tells the listener which state it asks for; the state changes through toggleSwitch.
 */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void toggleSwitch(boolean open) {
        opened = open;
        invalidate();
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Defaults to 52 x 32 dp, e.g. 156 x 96 px at density 3; resolveSize lets an exact or
        // smaller size from the parent win.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
                resolveSize((int) (32 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, so the track ends are semicircles. The knob centre
        // sits at r or w - r, and its radius is r minus a twelfth of the height; e.g. h = 96 gives
        // r = 48 and a knob radius of 40.
        float w = getWidth(), h = getHeight(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(opened ? Color.rgb(0x2E, 0xA0, 0x4F) : Color.rgb(0xB8, 0xB8, 0xB8));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(opened ? w - r : r, r, r - h / 12, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consume the gesture so a parent list does not take the tap; a release inside clicks.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() <= getWidth()
                && event.getY() >= 0 && event.getY() <= getHeight()) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // The choice uses the state before the tap; with no listener set, a tap changes nothing
        // visible.
        if (listener != null) {
            if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        }
        return handled;
    }
}
