package com.seldedex.mobile.browser;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * Narrows the omnibar card back between the side button groups, to the card's own margin (the
 * layout gives one margin for every side, so the top one tells it). The groups' widths are not
 * needed for that.
 */
final class OmnibarCollapseAnimation extends Animation {
    final BrowserActivity activity;
    final RelativeLayout.LayoutParams params;
    final float leftMargin;
    final float rightMargin;

    OmnibarCollapseAnimation(BrowserActivity activity, float leftWidth, float rightWidth,
                             RelativeLayout.LayoutParams params) {
        this.activity = activity;
        this.params = params;
        this.leftMargin = params.leftMargin;
        this.rightMargin = params.rightMargin;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        params.leftMargin = (int) (leftMargin + (params.topMargin - leftMargin) * t);
        params.rightMargin = (int) (rightMargin + (params.topMargin - rightMargin) * t);
        activity.omnibarCard.setLayoutParams(params);
    }
}
