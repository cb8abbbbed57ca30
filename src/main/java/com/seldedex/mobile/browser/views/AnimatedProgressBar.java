package com.seldedex.mobile.browser.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.seldedex.mobile.browser.swipe.R;

/**
 * A thin bar across the top of the page, filled to the page's load progress. A finished load
 * draws nothing.
 */
public class AnimatedProgressBar extends View {

    private final Paint paint = new Paint();
    private int progress;

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.accent));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (progress < 100) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }
    }
}
