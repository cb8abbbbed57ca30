/*
 * Opens the privacy policy page on a click, going through the about listener's owner, and passes
 * the activity this was built with as the context for the page.
 */
package com.seldedex.mobile.browser.settings;

import android.app.Activity;
import android.view.View;

final class PrivacyPolicyClickListener implements View.OnClickListener {
    final AboutClickListener parent;
    final Activity activity;

    PrivacyPolicyClickListener(AboutClickListener parent, Activity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        parent.owner.openUrl(activity, "http://docs.example/static/mobile/documents/legal/browser-pp.html");
    }
}
