package com.seldedex.mobile.browser.startpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.seldedex.mobile.browser.BrowserActivity;
import com.seldedex.mobile.browser.config.DefaultHomepage;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.views.SlidingTabLayout;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The start page over a blank tab: a strip of page titles over a pager of the configured pages,
 * or a welcome. BrowserActivity shows and hides the container and picks what it shows.
 */
public final class TabPagerController implements OmnibarListener {

    final BrowserActivity activity;
    public final View container;
    public final View pagesView;
    public final View welcomeView;
    public final SlidingTabLayout tabLayout;
    public final ViewPager pager;
    public final TabPagerInfo info;
    public final PageAdapter pageAdapter;
    public final boolean showWelcome;
    public int currentIndex;
    public boolean locked;

    public TabPagerController(BrowserActivity activity, boolean incognito) {
        this.activity = activity;
        JSONObject config = DefaultHomepage.getInstance().getSection("startpage");
        info = new TabPagerInfo(config);
        // The welcome tells of the incognito window; endLoading shows it on its first tab.
        showWelcome = incognito && config.optBoolean("showWelcome");
        container = activity.findViewById(R.id.start_page_container);
        View.inflate(activity, R.layout.start_page, (ViewGroup) container);
        pagesView = container.findViewById(R.id.start_page_pages);
        welcomeView = container.findViewById(R.id.start_page_welcome);
        tabLayout = (SlidingTabLayout) container.findViewById(R.id.start_page_tabs);
        pager = (ViewPager) container.findViewById(R.id.start_page_pager);
        pageAdapter = new PageAdapter(activity.getSupportFragmentManager(), info);
        pager.setAdapter(pageAdapter);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(pager);
        activity.setOmnibarListener(this);
    }

    /** Page actions apply only while a page, not the start page, is shown. */
    public boolean isPageMenuAvailable() {
        return container.getVisibility() != View.VISIBLE;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // Unlocking comes with a blank tab's start page: the landing page that is due is offered.
        if (!locked) {
            Interstitials.InterstitialEntry entry = Interstitials.getDue(activity);
            if (entry != null) {
                activity.showLandingPage(new LandingPage(activity, entry), false);
            }
        }
    }

    public void animateToPosition(int position) {
        pager.setCurrentItem(position, true);
    }

    @Override
    public void hide() {
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        tabLayout.setVisibility(View.VISIBLE);
    }

    public static final class PageAdapter extends FragmentPagerAdapter {
        final TabPagerInfo info;
        final Map<String, Fragment> pages = new HashMap<>();

        PageAdapter(FragmentManager manager, TabPagerInfo info) {
            super(manager);
            this.info = info;
        }

        @Override
        public int getCount() {
            return info.pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            PageFragment page = new PageFragment();
            page.setArguments(new Bundle(info.pages.get(position).arguments));
            return page;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return info.pages.get(position).title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages restored by the fragment manager skip getItem, so they are kept here.
            Fragment page = (Fragment) super.instantiateItem(container, position);
            pages.put(info.pages.get(position).tag, page);
            return page;
        }

        public Fragment findPage(String tag) {
            return pages.get(tag);
        }
    }

    /** One page: its links in a list, under a search box on a search page. */
    public static final class PageFragment extends Fragment {
        private ListView links;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.start_page_list, container, false);
            if (getArguments().getBoolean("search")) {
                AutoCompleteTextView search = (AutoCompleteTextView) view.findViewById(R.id.start_page_search);
                search.setVisibility(View.VISIBLE);
                PageSearchListener listener = new PageSearchListener(this);
                search.setOnEditorActionListener(listener);
                // The URL bar's suggestions; a picked one loads as type 4.
                search.setThreshold(1);
                search.setAdapter(((BrowserActivity) getActivity()).suggestionAdapter);
                search.setOnItemClickListener(listener);
            }
            links = (ListView) view.findViewById(R.id.start_page_links);
            links.setOnItemClickListener(new PageLinkClickListener(this));
            refresh();
            return view;
        }

        public void refresh() {
            links.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                    getArguments().getStringArrayList("titles")));
        }
    }
}
