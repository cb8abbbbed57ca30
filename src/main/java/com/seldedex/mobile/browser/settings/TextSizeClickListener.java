/*
 * Opens the text size picker on the general settings page. Five radio buttons take their labels
 * from the text_size string array, and the button matching the stored size is checked. OK passes
 * the radio group and the ids to TextSizeOkListener.
 */
package com.seldedex.mobile.browser.settings;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.utils.DialogHelper;

final class TextSizeClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    TextSizeClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(final View v) {
        // Nothing happens when isAdded() returns false.
        if (fragment.isAdded()) {
            final Activity activity = fragment.getActivity();
            final AlertDialog.Builder textSizePicker = new AlertDialog.Builder(
                    activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogLayout = inflater.inflate(
                    R.layout.radio_settings_template, null);
            textSizePicker.setView(dialogLayout);
            textSizePicker.setTitle(fragment.getResources().getString(
                    R.string.title_text_size));

            // With five buttons, stored values 1 to 5 map to setting0 to setting4; for example, a
            // stored 3 checks setting2. Any other value leaves no button checked.
            int choice = fragment.preferences.getTextSize();

            int[] ids = {R.id.setting0, R.id.setting1, R.id.setting2, R.id.setting3, R.id.setting4};
            // Needs at least five entries, one per id, or array[i] throws in the loop.
            String[] array = fragment.getResources().getStringArray(R.array.text_size);
            final RadioGroup radioGroup = (RadioGroup) dialogLayout.findViewById(R.id.radio_settings_group);

            RadioButton button;
            for (int i = 0; i < ids.length; i++) {
                button = (RadioButton) dialogLayout.findViewById(ids[i]);
                button.setText(array[i]);
                button.setVisibility(View.VISIBLE);
                // Stored text size is one-based
                button.setChecked(i == choice - 1);
            }

            // The OK listener receives the radio group and the ids in button order.
            textSizePicker.setPositiveButton(
                    fragment.getResources().getString(R.string.action_ok),
                    new TextSizeOkListener(this, radioGroup, ids));
            AlertDialog dialog = textSizePicker.create();
            dialog.show();
            DialogHelper.DialogShower.show(activity, dialog);

        }
    }
}
