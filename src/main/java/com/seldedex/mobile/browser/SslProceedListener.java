/*
 * Proceed button of the SSL warning: it hides the warning first, then calls proceedSsl on the
 * activity's current tab.
 */
package com.seldedex.mobile.browser;

import android.view.View;

final class SslProceedListener implements View.OnClickListener {
    final BrowserActivity activity;

    SslProceedListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideSslWarning();
        activity.currentTab.proceedSsl();
    }
}
