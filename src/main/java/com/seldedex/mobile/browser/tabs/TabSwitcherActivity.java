package com.seldedex.mobile.browser.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.seldedex.mobile.browser.BrowserActivity;
import com.seldedex.mobile.browser.IncognitoActivity;
import com.seldedex.mobile.browser.MainActivity;
import com.seldedex.mobile.browser.preferences.AppPreferences;

/**
 * The tab list as a screen, for the browser layout without a drawer. It lists the tabs of the mode
 * that "tabSwitcherCurrentPosition" names (1 incognito, 0 normal); picking one returns to the
 * browser showing it.
 */
public class TabSwitcherActivity extends Activity {

    private boolean incognito;
    private TabSwitcherFragment.TabAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        incognito = getSharedPreferences("settings", MODE_PRIVATE).getInt("tabSwitcherCurrentPosition",
                getIntent().getBooleanExtra("isIncognito", false) ? 1 : 0) == 1;
        ListView list = new ListView(this);
        setContentView(list);
        adapter = new TabSwitcherFragment.TabAdapter(this) {
            @Override
            void select(int position) {
                TabManager.getInstance().getTabs(incognito).currentIndex = position;
                startActivity(BrowserActivity.createInternalIntent(TabSwitcherActivity.this,
                        incognito ? IncognitoActivity.class : MainActivity.class));
                finish();
            }

            @Override
            void close(int position) {
                Tab tabs = TabManager.getInstance().getTabs(incognito);
                tabs.removeTab(position, AppPreferences.getInstance(TabSwitcherActivity.this).isClearOnExit());
                // Without tabs the browser's own rules apply when it comes back.
                if (tabs.size() == 0) {
                    finish();
                }
                show(tabs);
            }
        };
        adapter.attach(list);
        adapter.show(TabManager.getInstance().getTabs(incognito));
    }
}
