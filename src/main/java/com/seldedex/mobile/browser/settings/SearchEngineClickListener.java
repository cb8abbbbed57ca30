/*
 * Shows a single-choice dialog of four search engines when the search row is tapped, with the
 * stored choice pre-selected. Before the buttons are built, it saves the current index under the
 * "prevSearch" key. The OK button goes to SearchEngineOkListener together with the radio group and
 * the id array, so the button order here decides which index each choice stands for.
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

final class SearchEngineClickListener implements View.OnClickListener {
    final SettingsFragment owner;

    SearchEngineClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
    }

    @Override
    public void onClick(View v) {

        if (!owner.isAdded()) {
            return;
        }

        Activity activity = owner.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.radio_settings_template, null);
        builder.setView(dialogView);
        builder.setTitle(owner.getResources().getString(R.string.title_search_engine));


        // The stored index is copied to "prevSearch" each time the dialog opens, before the user
        // picks anything.
        int current = owner.preferences.getSearchEngineIndex();
        owner.preferences.putInt("prevSearch", current);

        // Position i in this array is search engine index i, labelled by getSearchEngine(i); for
        // example, index 2 labels the third button "Bing".
        int radioId[] = {R.id.setting0, R.id.setting1, R.id.setting2, R.id.setting3};

        final RadioGroup group = (RadioGroup) dialogView.findViewById(R.id.radio_settings_group);

        for (int i = 0; i < radioId.length; i++) {
            RadioButton radioButton = (RadioButton) dialogView.findViewById(radioId[i]);
            radioButton.setText(owner.getSearchEngine(i));
            radioButton.setVisibility(View.VISIBLE);
            // Only the button whose position equals the stored index starts checked, so an index
            // outside 0..3 leaves all four unchecked.
            radioButton.setChecked(i == current);
        }

        builder.setPositiveButton(owner.getResources().getString(R.string.action_ok), new SearchEngineOkListener(this, group, radioId));
        AlertDialog dialog = builder.create();
        dialog.show();
        DialogHelper.DialogShower.show(activity, dialog);
    }
}
