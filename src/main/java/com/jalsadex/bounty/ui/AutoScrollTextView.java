package com.jalsadex.bounty.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line text that runs from the right edge to the left, over and over, once started.
 */
public class AutoScrollTextView extends TextView {

    private String text;
    private float textLength;
    private float viewWidth;
    private float step;
    private boolean isStarting = false;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the text and measures it. The width is the view's, or the screen's while the view has
     * none yet (hidden).
     */
    public void initScrollTextView(WindowManager windowManager, String text) {
        this.text = text;
        setText(text);
        Paint paint = getPaint();
        // Measured with the view's paint, so text size and typeface must be set before this call.
        textLength = paint.measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            viewWidth = metrics.widthPixels;
        }
        // With step at textLength the text's left edge sits at viewWidth, just off the right edge.
        step = textLength;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Centres the text vertically: ascent is negative, so this puts the text's middle at the
        // view's middle.
        float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
        // x runs from viewWidth (just off the right edge) down to -textLength (gone off the left).
        canvas.drawText(text, viewWidth + textLength - step, y, paint);
        if (!isStarting) {
            return;
        }
        // Moves 0.5 dp per frame, e.g. 1.5 px at density 3.
        step += 0.5f * getResources().getDisplayMetrics().density;
        // Past viewWidth + 2 * textLength, x is below -textLength, so the text is fully gone and
        // it restarts at the right.
        if (step > viewWidth + 2 * textLength) {
            step = textLength;
        }
        invalidate();
    }
}
