package com.seldedex.mobile.browser;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * Widens the omnibar card from its margins over the side button groups, to the row's edges. The
 * card is laid out between the two groups, so that takes negative margins of their widths.
 */
final class OmnibarExpandAnimation extends Animation {
    final BrowserActivity activity;
    final float leftWidth;
    final float rightWidth;
    final RelativeLayout.LayoutParams params;
    final float leftMargin;
    final float rightMargin;

    OmnibarExpandAnimation(BrowserActivity activity, float leftWidth, float rightWidth,
                           RelativeLayout.LayoutParams params, float leftMargin, float rightMargin) {
        this.activity = activity;
        this.leftWidth = leftWidth;
        this.rightWidth = rightWidth;
        this.params = params;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        params.leftMargin = (int) (leftMargin + (-leftWidth - leftMargin) * t);
        params.rightMargin = (int) (rightMargin + (-rightWidth - rightMargin) * t);
        activity.omnibarCard.setLayoutParams(params);
    }
}
