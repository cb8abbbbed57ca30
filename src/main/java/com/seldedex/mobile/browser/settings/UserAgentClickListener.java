/*
 * Shows the user agent choice dialog: four radio options labelled by the fragment, plus one
 * EditText created with this listener and reused each time the dialog opens. The field is placed
 * in the radio group's parent when the stored index is 3. After that, UserAgentCheckedListener
 * adds or removes it as the selection changes. UserAgentOkListener and UserAgentDismissListener
 * receive the same layout for when the dialog is confirmed or cancelled.
 */
package com.seldedex.mobile.browser.settings;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.utils.DialogHelper;

final class UserAgentClickListener implements View.OnClickListener {
    final SettingsFragment owner;

    UserAgentClickListener(SettingsFragment settingsFragment) {
        owner = settingsFragment;
        customAgentInput = new EditText(owner.getContext());
    }

    /**
     * One field shared by every dialog this listener opens; its text is reset from preferences on
     * each opening, so earlier typing is discarded.
     */
    final EditText customAgentInput;

    @Override
    public void onClick(View v) {

        if (!owner.isAdded()) {
            return;
        }

        Activity activity = owner.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.radio_settings_template, null);
        builder.setTitle(owner.getResources().getString(R.string.title_user_agent));
        builder.setView(dialogView);

        // Reread on each opening so the cached fragment index matches storage before the loop
        // compares against it.
        owner.agentIndex = owner.preferences.getUserAgentIndex();

        int radioId[] = {R.id.setting0, R.id.setting1, R.id.setting2, R.id.setting3};
        RadioGroup group = (RadioGroup) dialogView.findViewById(R.id.radio_settings_group);


        customAgentInput.setText(owner.preferences.getCustomUserAgent());

        // The cast requires the group's parent to be a LinearLayout; addView appends the field
        // after that parent's existing children.
        final LinearLayout root = (LinearLayout) group.getParent();


        for (int i = 0; i < radioId.length; i++) {
            RadioButton radioButton = (RadioButton) dialogView.findViewById(radioId[i]);
            radioButton.setText(owner.getUserAgentNameFromList(i));
            radioButton.setVisibility(View.VISIBLE);
            radioButton.setChecked(i == owner.agentIndex);

            // This check does not depend on i. With index 3 the first pass adds the field, and
            // indexOfChild keeps the later passes from adding it again.
            if (owner.agentIndex == 3) {

                if (root.indexOfChild(customAgentInput) == -1) {
                    root.addView(customAgentInput);
                }
            }
        }


        // Attached after the initial checks, so pre-selecting the stored option does not fire it;
        // the field for that case was already placed in the loop.
        group.setOnCheckedChangeListener(new UserAgentCheckedListener(this, root));

        builder.setPositiveButton(owner.getResources().getString(R.string.action_ok), new UserAgentOkListener(this, group, root, radioId));

        UserAgentDismissListener onCanceledListener = new
                UserAgentDismissListener(this, root
                );

        // hand the listener to the builder's dialog parameters
        builder.setOnCancelListener(onCanceledListener);

        AlertDialog dialog = builder.create();
        dialog.show();
        // let the input field take focus and bring up the keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        DialogHelper.DialogShower.show(activity, dialog);

    }
}
