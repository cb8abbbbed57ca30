/*
 * History button: each click calls openHistory on the activity it was built with.
 */
package com.seldedex.mobile.browser;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    HistoryClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openHistory();
    }
}
