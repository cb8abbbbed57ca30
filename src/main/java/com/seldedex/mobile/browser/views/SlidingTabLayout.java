/*
 * Builds one title view per page of a ViewPager and draws a coloured bar under the current one.
 * setViewPager inflates the titles from the adapter and registers for page changes. The scroll
 * callbacks store the page index and the fraction swiped, and onDraw places the bar between that
 * title and the next. The tab layout and even distribution must be set before setViewPager,
 * because they are read only while the titles are built.
 */
package com.seldedex.mobile.browser.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.utils.MessageUtils;

/**
 * A strip of a ViewPager's page titles with an indicator under the current one. A tap on a title
 * turns to its page.
 */
public final class SlidingTabLayout extends LinearLayout
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final Paint paint = new Paint();
    /**
     * 3dp in pixels, taken from the system's display density.
     */
    private final int indicatorHeight = MessageUtils.dpToPx(3);
    private TabColorizer colorizer;
    private int tabViewLayoutId = R.layout.tab_sliding_item;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private int position;
    private float offset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout draws nothing of its own by default, so without this onDraw would not run
        // and no indicator would show.
        setWillNotDraw(false);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    /** The layout of one tab; its root is the TextView of the title. */
    public void setCustomTabView(int layoutResId) {
        tabViewLayoutId = layoutResId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(tabViewLayoutId, this, false);
            tab.setText(adapter.getPageTitle(i));
            if (distributeEvenly) {
                // A zero width with weight 1 gives every title an equal share of the strip.
                LayoutParams params = (LayoutParams) tab.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
            tab.setOnClickListener(this);
            addView(tab);
        }
        position = viewPager.getCurrentItem();
    }

    @Override
    public void onClick(View tab) {
        // The strip holds only title views, added in page order, so a title's child index is its
        // page.
        viewPager.setCurrentItem(indexOfChild(tab));
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // A selection places the bar on that page with no offset.
        onPageScrolled(position, 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View tab = getChildAt(position);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(position + 1);
        // While a swipe is under way the indicator slides toward the next tab.
        if (next != null) {
            // For example, a title spanning 0–100 with the next at 100–200 and offset 0.25 puts
            // the bar at 25–125.
            left += offset * (next.getLeft() - left);
            right += offset * (next.getRight() - right);
        }
        // Mid-swipe the colour is still that of the left page; without a colorizer the fixed
        // indicator colour is used.
        paint.setColor(colorizer != null ? colorizer.getIndicatorColor(position)
                : ContextCompat.getColor(getContext(), R.color.indicator_color));
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
    }
}
