/*
 * Opens the render mode picker on the advanced settings page. Four radio buttons are labelled
 * through the fragment's getRenderModeName, and the button at the stored mode index is checked. OK
 * passes the radio group and the ids to RenderingModeOkListener.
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

final class RenderingModeClickListener implements View.OnClickListener {
    /**
     * Advanced page that supplies the preferences, the mode labels and the resources.
     */
    final AdvancedSettingsFragment fragment;

    RenderingModeClickListener(AdvancedSettingsFragment advancedSettingsFragment) {
        this.fragment = advancedSettingsFragment;
    }

    @Override
    public final void onClick(final View v) {
        // Nothing happens when isAdded() returns false.
        if (fragment.isAdded()) {

            final Activity activity = fragment.getActivity();
            final AlertDialog.Builder renderMode = new AlertDialog.Builder(
                    activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View settingsLayout = inflater.inflate(
                    R.layout.radio_settings_template, null);
            renderMode.setTitle(fragment.getResources().getString(
                    R.string.rendering_mode));
            // Button position equals render mode number, so ids[2] is setting2 and is labelled
            // with the name for mode 2, grayscale.
            int ids[] = {R.id.setting0, R.id.setting1, R.id.setting2, R.id.setting3};
            final RadioGroup radioGroup = (RadioGroup) settingsLayout.findViewById(R.id.radio_settings_group);
            int mode = fragment.prefs.getRenderMode();

            RadioButton button;
            for (int i = 0; i < ids.length; i++) {
                button = (RadioButton) settingsLayout.findViewById(ids[i]);
                button.setText(fragment.getRenderModeName(i));
                button.setVisibility(View.VISIBLE);
                // A stored mode outside 0 to 3 leaves every button unchecked.
                button.setChecked(i == mode);
            }

            renderMode.setView(settingsLayout);

            renderMode.setPositiveButton(
                    fragment.getResources().getString(R.string.action_ok),
                    new RenderingModeOkListener(this, radioGroup, ids));
            AlertDialog dialog = renderMode.create();
            dialog.show();
            DialogHelper.DialogShower.show(activity, dialog);

        }
    }
}
