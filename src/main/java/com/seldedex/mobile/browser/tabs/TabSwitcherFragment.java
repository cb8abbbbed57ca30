/*
 * Shows one mode's tabs in a drawer list and acts on picks and closes. showingIncognito holds
 * which mode is shown. TabAdapter fills the rows from that mode's Tab and hands each row click to
 * select and each close button to close. select sets the Tab's currentIndex before asking the
 * activity to show its tab. Every close path ends in tabsClosed, which re-shows the current tab
 * when the activity's mode matches and then rebuilds the rows.
 */
package com.seldedex.mobile.browser.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldedex.mobile.browser.BrowserActivity;
import com.seldedex.mobile.browser.DrawerListener;
import com.seldedex.mobile.browser.LightningView;
import com.seldedex.mobile.browser.preferences.AppPreferences;
import com.seldedex.mobile.browser.swipe.R;

/**
 * The tab drawer of the browser screen: the tabs of its mode; picking one shows it, its close
 * button closes it.
 */
public class TabSwitcherFragment extends Fragment {

    /**
     * Read each time select, close and refresh run; setIncognito changes it and rebuilds the rows
     * in one step.
     */
    public boolean showingIncognito;
    private TabAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_switcher, container, false);
        adapter = new TabAdapter(getActivity()) {
            @Override
            void select(int position) {
                BrowserActivity activity = (BrowserActivity) getActivity();
                TabManager.getInstance().getTabs(showingIncognito).currentIndex = position;
                DrawerListener.showCurrentTab(activity);
                activity.closeDrawer();
            }

            @Override
            void close(int position) {
                TabManager.getInstance().getTabs(showingIncognito).removeTab(position,
                        AppPreferences.getInstance(getActivity()).isClearOnExit());
                tabsClosed(showingIncognito);
            }
        };
        adapter.attach((ListView) view.findViewById(R.id.tab_list));
        refresh();
        return view;
    }

    public void setIncognito(boolean incognito) {
        showingIncognito = incognito;
        refresh();
    }

    public void refresh() {
        // Before onCreateView there is no adapter, so refresh and setIncognito only store the
        // mode, and the rows are filled once the view is created.
        if (adapter != null) {
            adapter.show(TabManager.getInstance().getTabs(showingIncognito));
        }
    }

    public void closeAllTabs() {
        // Closes the normal window's tabs only, whichever mode is being shown.
        closeTabs(false, AppPreferences.getInstance(getActivity()).isClearOnExit());
    }

    public void closeTabs(boolean incognito, boolean clearData) {
        TabManager.getInstance().getTabs(incognito).clearTabs(clearData);
        tabsClosed(incognito);
    }

    /** The activity follows its own rules when its tabs changed, e.g. when none is left. */
    private void tabsClosed(boolean incognito) {
        BrowserActivity activity = (BrowserActivity) getActivity();
        // Closing the other mode's tabs leaves the activity's shown tab in place, so only the list
        // is rebuilt.
        if (activity.isIncognito() == incognito) {
            DrawerListener.showCurrentTab(activity);
        }
        refresh();
    }

    /** The rows of a tab list, shared with TabSwitcherActivity; the owner says what a pick and a close do. */
    abstract static class TabAdapter extends ArrayAdapter<LightningView>
            implements AdapterView.OnItemClickListener, View.OnClickListener {

        TabAdapter(Context context) {
            super(context, R.layout.tab_list_item, R.id.tab_title);
        }

        abstract void select(int position);

        abstract void close(int position);

        final void attach(ListView list) {
            list.setAdapter(this);
            list.setOnItemClickListener(this);
        }

        final void show(Tab tabs) {
            // Clearing first keeps the rows an exact copy of the Tab's list in its order, so a
            // row's position is the tab's index in that Tab.
            clear();
            addAll(tabs.tabs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            LightningView tab = getItem(position);
            // An untitled tab shows its restoreData when that is set, and otherwise its URL.
            String title = tab.getTitle();
            ((TextView) row.findViewById(R.id.tab_title)).setText(!title.isEmpty() ? title
                    : tab.restoreData != null ? tab.restoreData : tab.getUrl());
            View close = row.findViewById(R.id.tab_close);
            // Rows are recycled, so the tag is set again on every bind; onClick reads it to know
            // which position to close.
            close.setTag(position);
            close.setOnClickListener(this);
            return row;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            select(position);
        }

        @Override
        public void onClick(View view) {
            close((Integer) view.getTag());
        }
    }
}
