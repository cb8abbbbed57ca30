/*
 * On the rendering-mode dialog's OK, finds the checked radio button and stores its position in ids
 * as "renderMode". It then shows that mode's name in the fragment's summary text.
 */
package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;
import android.widget.RadioGroup;

final class RenderingModeOkListener implements DialogInterface.OnClickListener {
    final RenderingModeClickListener parent;
    final RadioGroup radioGroup;
    final int[] ids;

    RenderingModeOkListener(RenderingModeClickListener parent, RadioGroup radioGroup, int[] ids) {
        this.parent = parent;
        this.radioGroup = radioGroup;
        this.ids = ids;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < ids.length; i++) {
            // The position in ids is the stored value: with ids {a, b, c} and b checked, 1 is
            // stored and mode 1's name is shown.
            if (ids[i] == radioGroup.getCheckedRadioButtonId()) {
                parent.fragment.prefs.putInt("renderMode", i);
                parent.fragment.renderingText.setText(parent.fragment.getRenderModeName(i));
            }
        }
    }
}
