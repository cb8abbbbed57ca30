/*
 * Keeps the custom user agent text field in the dialog only while the fourth option (setting3) is
 * checked. It adds the field to the radio group's parent layout when that option is selected and
 * removes it otherwise.
 */
package com.seldedex.mobile.browser.settings;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.seldedex.mobile.browser.swipe.R;

final class UserAgentCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final LinearLayout root;
    final UserAgentClickListener owner;

    UserAgentCheckedListener(UserAgentClickListener userAgentClickListener, LinearLayout linearLayout) {
        owner = userAgentClickListener;
        root = linearLayout;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.setting3) {
            // indexOfChild returns -1 when the field is absent, so it is added only once and a
            // removal is skipped if the field is already gone.
            if (root.indexOfChild(owner.customAgentInput) == -1) {
                root.addView(owner.customAgentInput);
            }
        } else {
            if (root.indexOfChild(owner.customAgentInput) != -1) {
                root.removeView(owner.customAgentInput);
            }
        }
    }
}
