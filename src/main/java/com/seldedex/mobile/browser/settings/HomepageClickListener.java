/*
 * Opens the homepage picker on the general settings page. It loads the stored homepage index into
 * the fragment's searchEngineIndex and labels four radio buttons with getHomepageName.
 * HomepageRadioListener updates fragment.homepage as the user picks, and HomepageConfirmListener
 * saves the choice on OK. Both helpers reach the fragment and the tabs through this object.
 */
package com.seldedex.mobile.browser.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.Tab;
import com.seldedex.mobile.browser.utils.DialogHelper;

final class HomepageClickListener implements View.OnClickListener {
    final SettingsFragment fragment;
    /**
     * Tab list whose currentIndex decides whether the current page option can be picked.
     * HomepageConfirmListener reads the current tab's URL from it.
     */
    final Tab tabs;

    HomepageClickListener(final SettingsFragment settingsFragment, final Tab tab) {
        this.fragment = settingsFragment;
        this.tabs = tab;
    }

    @Override
    public final void onClick(final View v) {
        // Nothing happens when isAdded() returns false.
        if (fragment.isAdded()) {
            // Initialize and assign variables
            final Activity activity = fragment.getActivity();
            final AlertDialog.Builder homepagePicker = new AlertDialog.Builder(activity);
            homepagePicker.setTitle(fragment.getResources().getString(
                    R.string.home));
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.radio_settings_template, null);
            homepagePicker.setView(dialogLayout);
            int[] ids = {R.id.setting0, R.id.setting1, R.id.setting2, R.id.setting3};
            final RadioGroup radioGroup = (RadioGroup) dialogLayout.findViewById(R.id.radio_settings_group);
            // Stored in the fragment field so the checked button below matches the saved index.
            // The confirm listener later overwrites this field with the new choice.
            fragment.searchEngineIndex = fragment.preferences.getHomepageIndex();
            RadioButton button;
            for (int i = 0; i < ids.length; i++) {
                button = (RadioButton) dialogLayout.findViewById(ids[i]);
                button.setText(fragment.getHomepageName(i));
                button.setVisibility(View.VISIBLE);
                button.setChecked(i == fragment.searchEngineIndex);
                // The current page option needs an open tab
                if (i == 1
                        && tabs.currentIndex == -1) {
                    button.setEnabled(false);
                }

            }
            // Added after the buttons are checked, so restoring a saved index of 3 does not run
            // the radio listener and open the custom homepage dialog straight away.
            radioGroup.setOnCheckedChangeListener(new HomepageRadioListener(this));

            final DialogInterface.OnClickListener homepageListener = new HomepageConfirmListener(this, radioGroup, ids);

            homepagePicker.setPositiveButton(
                    fragment.getResources().getString(R.string.action_ok),
                    homepageListener);
            AlertDialog dialog = homepagePicker.create();
            dialog.show();
            DialogHelper.DialogShower.show(activity, dialog);
        }
    }

}
