/*
 * Opens a tapped start-page link. The row position indexes the fragment's "urls" argument, which
 * lines up with the "titles" shown in the list, and the URL goes to the hosting activity's
 * navigateTo with false. The activity must implement BrowserViewListener for the cast to work.
 */
package com.seldedex.mobile.browser.startpage;

import android.view.View;
import android.widget.AdapterView;

import com.seldedex.mobile.browser.BrowserViewListener;

final class PageLinkClickListener implements AdapterView.OnItemClickListener {
    final TabPagerController.PageFragment fragment;

    PageLinkClickListener(TabPagerController.PageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = fragment.getArguments().getStringArrayList("urls").get(position);
        ((BrowserViewListener) fragment.getActivity()).navigateTo(url, false);
    }
}
