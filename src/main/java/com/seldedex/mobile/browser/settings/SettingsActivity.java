/*
 * Hosts the three settings pages in a ViewPager with sliding tabs. SettingsPagerAdapter creates
 * the general, privacy and advanced fragments by position and names their tabs. SlidingTabLayout
 * takes its indicator colour from SettingsTabColorizer. On pause both tab lists from TabManager
 * are saved, and any menu item closes the activity.
 */
package com.seldedex.mobile.browser.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.seldedex.mobile.browser.BaseActivity;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.tabs.TabManager;
import com.seldedex.mobile.browser.views.SlidingTabLayout;

public class SettingsActivity extends BaseActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewPager pager = (ViewPager) findViewById(R.id.settings_viewpager);
        SettingsPagerAdapter pagerAdapter = new SettingsPagerAdapter(
                getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // A limit of 3 keeps up to three pages on each side of the current one. With only three
        // pages, none of them has its view destroyed while swiping.
        pager.setOffscreenPageLimit(3);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabColorizer(new SettingsTabColorizer(this));
        slidingTabLayout.setCustomTabView(R.layout.tab_sliding_item);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(pager);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both tab lists, from getTabs(false) and getTabs(true), are saved with the application
        // context each time this screen pauses.
        TabManager tabManager = TabManager.getInstance();
        tabManager.getTabs(false).save(getApplicationContext());
        tabManager.getTabs(true).save(getApplicationContext());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.settings;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the home arrow included, finishes the activity and reports the event as
        // handled.
        finish();
        return true;
    }

    /**
     * Non-static inner class so getPageTitle can reach the activity's resources.
     */
    private final class SettingsPagerAdapter extends FragmentPagerAdapter {

        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Number of settings pages
        @Override
        public final int getCount() {
            // Must match the positions handled in getItem and getPageTitle. Positions 0 to 2 are covered
            // there.
            return 3;
        }

        // Page fragment for the given position
        @Override
        public final Fragment getItem(int position) {
            // Returns a new fragment on each call, and FragmentPagerAdapter calls getItem only
            // when no fragment already exists for that position. Any position other than 0 to 2
            // gives null.
            if (position == 0) {
                return new SettingsFragment();
            } else if (position == 1) {
                return new PrivacySettingsFragment();
            } else if (position == 2) {
                return new AdvancedSettingsFragment();
            } else {
                return null;
            }

        }

        // Tab title for the given position
        @Override
        public final CharSequence getPageTitle(int position) {
            // Stays null for any position outside 0 to 2.
            String title = null;
            Resources res = SettingsActivity.this.getResources();
            switch (position) {
                case 0:
                    title = res.getString(R.string.settings_tab_general);
                    break;
                case 1:
                    title = res.getString(R.string.settings_tab_privacy);
                    break;
                case 2:
                    title = res.getString(R.string.settings_tab_advanced);
                    break;
            }
            return title;
        }
    }
}
