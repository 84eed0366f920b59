package com.jalsadex.bounty.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The 24-hour light dial: a grey ring with midnight at the top and an arc, clockwise, from the
 * hour the lights go on to the hour they go off. Equal hours mean on all day. RingView draws its
 * own arc on the same ring.
 */
public class RingProgressView extends View {

    private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mFgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private int mStartHour;
    private int mEndHour;

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(Color.LTGRAY);
        mFgPaint.setStyle(Paint.Style.STROKE);
    }

    public void setStrokeWidthDp(float dp) {
        // dp to px by the display density, e.g. 4 dp at density 2 is 8 px.
        float px = dp * getResources().getDisplayMetrics().density;
        mBgPaint.setStrokeWidth(px);
        mFgPaint.setStrokeWidth(px);
        invalidate();
    }

    public void setFgColor(int color) {
        mFgPaint.setColor(color);
        invalidate();
    }

    public void setStartHour(int startHour) {
        mStartHour = startHour;
        invalidate();
    }

    public void setEndHour(int endHour) {
        mEndHour = endHour;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Hours from on to off, wrapped into 0..23 even when off is earlier: on 20, off 6 gives
        // ((-14 % 24) + 24) % 24 = 10.
        int hours = ((mEndHour - mStartHour) % 24 + 24) % 24;
        if (hours == 0) {
            hours = 24;
        }
        // 15 degrees per hour, and -90 puts midnight at the top: on at 6 starts at 0 degrees,
        // three o'clock.
        drawRing(canvas, -90 + mStartHour * 15, hours * 15);
    }

    /**
     * The grey ring, then the arc in the foreground colour; angles in degrees, 0 at three o'clock.
     */
    protected void drawRing(Canvas canvas, float startAngle, float sweepAngle) {
        // Inset by half the stroke so the ring's outer edge stays inside the view.
        float half = mBgPaint.getStrokeWidth() / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mOval, 0, 360, false, mBgPaint);
        canvas.drawArc(mOval, startAngle, sweepAngle, false, mFgPaint);
    }
}
