/*
 * Updates the settings page's pending homepage as the radio choice changes. setting0 takes the
 * default homepage URL, setting2 takes about:blank and setting3 opens the custom homepage dialog.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.RadioGroup;

import com.seldedex.mobile.browser.config.DefaultHomepage;
import com.seldedex.mobile.browser.swipe.R;

final class HomepageRadioListener implements RadioGroup.OnCheckedChangeListener {
    final HomepageClickListener parent;

    HomepageRadioListener(HomepageClickListener homepageClickListener) {
        this.parent = homepageClickListener;
    }

    // Set homepage based on click
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.setting0) {
            parent.fragment.homepage = DefaultHomepage.getInstance().getHomepageUrl();
        }
        if (checkedId == R.id.setting2) {
            parent.fragment.homepage = "about:blank";
        }
        // setting1 has no branch here, because its URL is read from the open tab when OK is
        // pressed.
        if (checkedId == R.id.setting3) {

            parent.fragment.showCustomHomepageDialog();

        }
    }
}
