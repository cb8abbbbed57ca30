/*
 * On the text-size dialog's OK, stores the checked button's position in ids as "textSize". Unlike
 * the other choice dialogs, it updates no summary text.
 */
package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;
import android.widget.RadioGroup;

final class TextSizeOkListener implements DialogInterface.OnClickListener {
    final TextSizeClickListener parent;
    final RadioGroup radioGroup;
    final int[] ids;

    TextSizeOkListener(TextSizeClickListener parent, RadioGroup radioGroup, int[] ids) {
        this.parent = parent;
        this.radioGroup = radioGroup;
        this.ids = ids;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < ids.length; i++) {
            // Example: the first id in ids checked gives a stored 1, the third gives 3.
            if (ids[i] == radioGroup.getCheckedRadioButtonId()) {
                // Stored one-based.
                parent.fragment.preferences.putInt("textSize", i + 1);
            }
        }
    }
}
