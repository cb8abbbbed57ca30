/*
 * On the user-agent dialog's OK, saves the checked button's position in radioId as "agentChoose",
 * keeps it in the owner's agentIndex and shows its name. Then it detaches the custom input from
 * the root layout.
 */
package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

final class UserAgentOkListener implements DialogInterface.OnClickListener {
    final UserAgentClickListener parent;
    final RadioGroup group;
    final LinearLayout root;
    final int[] radioId;

    UserAgentOkListener(UserAgentClickListener parent, RadioGroup group, LinearLayout root, int[] radioId) {
        this.parent = parent;
        this.group = group;
        this.root = root;
        this.radioId = radioId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsFragment owner = parent.owner;
        for (int i = 0; i < radioId.length; i++) {
            if (radioId[i] == group.getCheckedRadioButtonId()) {
                owner.preferences.putInt("agentChoose", i);
                // Only the fourth choice takes the typed text as "userAgentString". Picking index
                // 1 stores 1 and leaves any earlier custom string as it was.
                if (i == 3) {
                    owner.preferences.putString("userAgentString", parent.customAgentInput.getText().toString());
                }
                // The owner's in-memory index is set along with the preference, so the fragment
                // sees the new choice without reading it back.
                owner.agentIndex = i;
                owner.agentText.setText(owner.getUserAgentNameFromList(i));
            }
        }
        // The field is reused by the next dialog, which can add it only once it has no parent.
        root.removeView(parent.customAgentInput);
    }
}
