/*
 * Supplies the sliding tab indicator colour for the settings pages, giving the same
 * indicator_color resource for every position.
 */
package com.seldedex.mobile.browser.settings;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.views.SlidingTabLayout;

final class SettingsTabColorizer implements SlidingTabLayout.TabColorizer {
    final SettingsActivity activity;

    SettingsTabColorizer(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final int getIndicatorColor(int position) {
        return activity.getResources().getColor(
                R.color.indicator_color);
    }
}
