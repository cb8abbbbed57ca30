package com.seldedex.mobile.browser.startpage;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seldedex.mobile.browser.BrowserViewListener;
import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.utils.MessageUtils;

final class PageSearchListener implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    final TabPagerController.PageFragment fragment;

    PageSearchListener(TabPagerController.PageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Type 3, a search from the start page, marks the search URL with "mgct=dial".
        search(view, 3);
        return true;
    }

    /** A picked suggestion, type 4: the field already holds its URL or its search text. */
    @Override
    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
        search((TextView) fragment.getView().findViewById(R.id.start_page_search), 4);
    }

    private void search(TextView view, int type) {
        MessageUtils.hideKeyboard(view, fragment.getActivity());
        ((BrowserViewListener) fragment.getActivity()).loadUrlWithType(view.getText().toString(), type);
    }
}
