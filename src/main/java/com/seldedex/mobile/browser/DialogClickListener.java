package com.seldedex.mobile.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.seldedex.mobile.browser.swipe.R;

/**
 * Handles the clicks on the dialog offered for a URL: open it in a new tab,
 * load it in the current tab or copy it to the clipboard.
 */
/* package */ final class DialogClickListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
    final String url;
    /**
     * Used for the open_now action offered after a tab is created in the background.
     */
    final View.OnClickListener listener;

    /**
     * @param activity Reference to an activity.
     * @param url      The url to open in a tab or copy.
     */
    DialogClickListener(final BrowserActivity activity,
                        final String url, final View.OnClickListener listener) {
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            // Positive opens the URL in a tab that is not shown, and passes listener along with
            // the open_now string.
            case DialogInterface.BUTTON_POSITIVE:
                activity.createTab(url, false, null);
                Snackbar.make(activity.findViewById(android.R.id.content), R.string.new_tab_created,
                        Snackbar.LENGTH_LONG).setAction(R.string.open_now, listener).show();
                break;
            // Negative loads in the current tab. Nothing happens when no tab is current.
            case DialogInterface.BUTTON_NEGATIVE:
                if (activity.currentTab != null) {
                    activity.currentTab.loadUrl(url);
                }
                break;
            // Neutral copies the URL as plain text, with "label" as the clip description.
            case DialogInterface.BUTTON_NEUTRAL:
                final ClipboardManager clipboardManager = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                final ClipData clip = ClipData.newPlainText("label", url);
                clipboardManager.setPrimaryClip(clip);
                break;
            default:
                break;
        }

    }
}
