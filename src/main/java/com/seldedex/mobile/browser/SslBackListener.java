package com.seldedex.mobile.browser;

import android.view.View;

final class SslBackListener implements View.OnClickListener {
    final BrowserActivity activity;

    SslBackListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // BACK hides the warning and steps back past the filtered entries.
        BrowserActivity.handleActionEvent(activity, BrowserActivity.ActivityEvent.BACK);
    }
}
