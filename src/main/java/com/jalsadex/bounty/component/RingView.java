package com.jalsadex.bounty.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The nutrient ring: a grey ring with an arc, from the top clockwise, for the days left until
 * nutrients are due, out of a 14-day cycle.
 */
public class RingView extends View {

    private static final int CYCLE_DAYS = 14;
    private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mFgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private int mNutriDay;

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(Color.LTGRAY);
        mFgPaint.setStyle(Paint.Style.STROKE);
        mFgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setStrokeWidthDp(float dp) {
        float px = dp * getResources().getDisplayMetrics().density;
        mBgPaint.setStrokeWidth(px);
        mFgPaint.setStrokeWidth(px);
        invalidate();
    }

    public void setFgColor(int color) {
        mFgPaint.setColor(color);
        invalidate();
    }

    public void setNutriDay(int nutriDay) {
        mNutriDay = nutriDay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mBgPaint.getStrokeWidth() / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mOval, 0, 360, false, mBgPaint);
        int days = Math.max(0, Math.min(mNutriDay, CYCLE_DAYS));
        canvas.drawArc(mOval, -90, 360f * days / CYCLE_DAYS, false, mFgPaint);
    }
}
