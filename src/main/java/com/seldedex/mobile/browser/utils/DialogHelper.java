/*
 * Theme helpers for dialogs: resolving a colour attribute of the current theme, and tinting an
 * alert dialog's buttons with the accent colour.
 */
package com.seldedex.mobile.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.Button;

import com.seldedex.mobile.browser.swipe.R;

public final class DialogHelper {

    private DialogHelper() {
    }

    public static final class DialogShower {

        private DialogShower() {
        }

        /** The colour that the theme gives the attribute. */
        public static int getIconThemeColor(Context context, int attr) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(attr, value, true);
            // With resolveRefs true a reference is followed to its final value, so for a colour
            // attribute data holds the colour itself.
            return value.data;
        }

        /** Runs after dialog.show(): tints the shown dialog's buttons with the theme's accent. */
        public static void show(Activity activity, AlertDialog dialog) {
            int color = getIconThemeColor(activity, R.attr.colorAccent);
            int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL};
            for (int which : buttons) {
                // getButton returns null for a button the dialog doesn't have, or before the
                // dialog has been shown, so such buttons are skipped.
                Button button = dialog.getButton(which);
                if (button != null) {
                    button.setTextColor(color);
                }
            }
        }
    }
}
