/*
 * Saves the homepage choice when the picker's OK is pressed. It finds the checked button's
 * position in ids and, for setting1, takes the current tab's URL. It then writes fragment.homepage
 * and the index to preferences and updates the summary text. If no button id matches, nothing is
 * saved.
 */
package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.seldedex.mobile.browser.LightningView;
import com.seldedex.mobile.browser.swipe.R;

final class HomepageConfirmListener implements DialogInterface.OnClickListener {
    final HomepageClickListener parent;
    final RadioGroup radioGroup;
    final int[] ids;

    HomepageConfirmListener(HomepageClickListener homepageClickListener, RadioGroup radioGroup, int[] ids) {
        this.parent = homepageClickListener;
        this.radioGroup = radioGroup;
        this.ids = ids;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
                              final int which) {

        int newIndex;
        int choice = radioGroup.getCheckedRadioButtonId();
        for (int i = 0; i < ids.length; i++) {
            if (choice == ids[i]) {

                newIndex = i;

                // For setting1 the homepage becomes the current tab's URL. If getTab yields null,
                // whatever fragment.homepage held before is kept and saved.
                if (choice == R.id.setting1) {
                    LightningView currentTab = parent.tabs.getTab(parent.tabs.currentIndex);
                    if (currentTab != null) {
                        parent.fragment.homepage = currentTab.getUrl();
                    }
                }
                parent.fragment.preferences.putString("home",
                        parent.fragment.homepage);

                parent.fragment.searchEngineIndex = newIndex;
                // A null homepage shows the option label from getHomepageName for the new index
                // instead of a URL.
                parent.fragment.homepageText.setText(
                        parent.fragment.homepage == null ? parent.fragment.getHomepageName(parent.fragment.searchEngineIndex) : parent.fragment.homepage);
                parent.fragment.preferences.putInt("homepageIndex", newIndex);
                break;
            }

        }
    }


}
