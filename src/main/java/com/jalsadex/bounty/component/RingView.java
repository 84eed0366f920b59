package com.jalsadex.bounty.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The nutrient ring: a grey ring with an arc, from the top clockwise, for the days left until
 * nutrients are due, out of a 14-day cycle.
 */
public class RingView extends RingProgressView {

    private static final int CYCLE_DAYS = 14;
    private int mNutriDay;

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setNutriDay(int nutriDay) {
        mNutriDay = nutriDay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Days are clamped to 0..14, so 7 draws a half ring of 180 degrees and 20 a full one.
        int days = Math.max(0, Math.min(mNutriDay, CYCLE_DAYS));
        drawRing(canvas, -90, 360f * days / CYCLE_DAYS);
    }
}
