/*
 * Opens the download location picker on the general settings page. Each tap reloads the stored
 * path into the SettingsFragment and fills two radio buttons from the download_folder string
 * array. It also wires the custom path EditText to helper listeners, each of which takes this
 * object as its parent. The text watcher is held in a field so DownloadLocationRadioListener can
 * attach and detach that same instance as the user switches choices. The OK button hands the radio
 * group, the EditText and the prefix length to DownloadLocationOkListener.
 */
package com.seldedex.mobile.browser.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.utils.BrowserConstants;
import com.seldedex.mobile.browser.utils.DialogHelper;

final class DownloadLocationClickListener implements View.OnClickListener {
    final SettingsFragment fragment;
    /**
     * Created anew on each click and shared with DownloadLocationRadioListener, which must pass
     * this exact instance to removeTextChangedListener for the removal to take effect.
     */
    TextWatcher textWatcher;

    DownloadLocationClickListener(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens when isAdded() returns false.
        if (fragment.isAdded()) {
            final Activity activity = fragment.getActivity();
            final AlertDialog.Builder downloadsPicker = new AlertDialog.Builder(
                    activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogLayout = inflater.inflate(
                    R.layout.radio_settings_template, null);
            downloadsPicker.setView(dialogLayout);
            downloadsPicker.setTitle(fragment.getResources().getString(
                    R.string.title_download_location));
            // Refreshes the fragment's cached path from preferences before the dialog shows it.
            fragment.downloadPath = fragment.preferences.getDownloadPath();
            // The EditText shows the stored path after this storage root prefix. prefixLength is
            // given to the watcher, the click listener and the OK listener so they know where the
            // prefix ends.
            final String prefix = BrowserConstants.STORAGE_ROOT + "/";
            final int prefixLength = prefix.length();
            final EditText customDownloadPath = (EditText) dialogLayout.findViewById(
                    R.id.custom_entry);

            // Only setting0 and setting1 are used, one per download_folder entry, so the array
            // needs at least two items or array[1] throws.
            int[] ids = {R.id.setting0, R.id.setting1};
            String[] array = fragment.getResources().getStringArray(R.array.download_folder);
            final RadioGroup radioGroup = (RadioGroup) dialogLayout.findViewById(R.id.radio_settings_group);

            RadioButton button;
            for (int i = 0; i < ids.length; i++) {
                button = (RadioButton) dialogLayout.findViewById(ids[i]);
                button.setText(array[i]);
                button.setVisibility(View.VISIBLE);
                // The stored option index selects a button by position: option 0 checks setting0
                // and option 1 checks setting1.
                button.setChecked(i == fragment.preferences.getDownloadOption());
            }

            textWatcher = new DownloadLocationTextWatcher(this, customDownloadPath, prefixLength);

            customDownloadPath.setOnClickListener(new DownloadLocationEditClickListener(this, customDownloadPath, prefixLength));
            customDownloadPath.setOnFocusChangeListener(new DownloadLocationFocusListener(this, customDownloadPath));

            final int choice = fragment.preferences.getDownloadOption();
            // Custom location: show the editable path
            if (choice == 1) {
                customDownloadPath.setText(prefix
                        + fragment.preferences.getDownloadPath());
                // Length is read after setText so that setSelection puts the cursor at the end.
                // For example, a prefix and path totalling 20 characters give index 20.
                int length = customDownloadPath.getText().toString().length();
                customDownloadPath.setVisibility(View.VISIBLE);
                // The watcher is added only after setText, so filling in the stored path does not
                // trigger it.
                customDownloadPath.addTextChangedListener(textWatcher);
                customDownloadPath.requestFocus();
                customDownloadPath.setSelection(length);
            }
            // Registered after the initial setChecked calls, so checking the stored choice does
            // not run this listener.
            radioGroup.setOnCheckedChangeListener(new DownloadLocationRadioListener(this, customDownloadPath, prefix));

            final DialogInterface.OnClickListener downloadListener = new DownloadLocationOkListener(this, radioGroup, customDownloadPath, prefixLength);

            downloadsPicker.setPositiveButton(
                    fragment.getResources().getString(R.string.action_ok),
                    downloadListener);
            AlertDialog dialog = downloadsPicker.create();
            dialog.show();
            DialogHelper.DialogShower.show(activity, dialog);

        }

    }
}
