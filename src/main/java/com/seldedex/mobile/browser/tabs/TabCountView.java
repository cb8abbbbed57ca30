/*
 * Draws the tab count as a number inside a rounded square outline, both in white and scaled to the
 * view's shorter side. setTabNumber stores the number as text, which also becomes the content
 * description, and redraws. onDraw reuses one Paint, stroking the frame first and then filling the
 * text.
 */
package com.seldedex.mobile.browser.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tab count button: the number of open tabs in a rounded frame, drawn in white for the
 * toolbar. The number is also its content description.
 */
public class TabCountView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private String count = "0";

    public TabCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Set here as well, so the description matches the "0" that is drawn before setTabNumber
        // is first called.
        setContentDescription(count);
    }

    public void setTabNumber(int number) {
        count = String.valueOf(number);
        setContentDescription(count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 48x40 view: size 24, stroke 2.4, and the frame runs from (12,8) to (36,32).
        float size = Math.min(getWidth(), getHeight()) * 0.6f;
        float stroke = size / 10;
        frame.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRoundRect(frame, stroke, stroke, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size * (count.length() > 1 ? 0.5f : 0.6f));
        // Subtracting half of ascent plus descent moves the baseline so the glyphs sit centred
        // vertically in the frame.
        canvas.drawText(count, frame.centerX(), frame.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
