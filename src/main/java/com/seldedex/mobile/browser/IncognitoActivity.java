package com.seldedex.mobile.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabManager;

/**
 * The incognito window: the browser screen on the incognito tab list. A tab is opened at the
 * first start and for each new-tab intent, before checkTabsOnResume looks for one. Any other
 * intent with a URL loads it in the current tab.
 */
public class IncognitoActivity extends BrowserActivity {

    private boolean openTab;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tabs = TabManager.getInstance().getTabs(true);
        tabs.setActive(true);
        super.onCreate(savedInstanceState);
        openTab = tabs.size() == 0 || getIntent().getBooleanExtra("open_new_tab", false);
        url = getIntent().getDataString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("open_new_tab", false)) {
            openTab = true;
            url = intent.getDataString();
        } else if (intent.getDataString() != null) {
            // A link from inside the browser, such as a picked bookmark, loads in the current tab.
            navigateTo(intent.getDataString(), false);
        }
    }

    @Override
    protected void onResume() {
        if (openTab) {
            openTab = false;
            createTab(url, true, null);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without tabs this window is done: the normal window comes back, and MainActivity must
        // not send the user here again.
        if (tabs.size() == 0) {
            TabManager.getInstance().incognitoActive = false;
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean isIncognito() {
        return true;
    }
}
