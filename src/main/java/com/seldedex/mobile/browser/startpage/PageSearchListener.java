package com.seldedex.mobile.browser.startpage;

import android.view.KeyEvent;
import android.widget.TextView;

import com.seldedex.mobile.browser.BrowserViewListener;
import com.seldedex.mobile.browser.utils.MessageUtils;

final class PageSearchListener implements TextView.OnEditorActionListener {
    final TabPagerController.PageFragment fragment;

    PageSearchListener(TabPagerController.PageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        MessageUtils.hideKeyboard(view, fragment.getActivity());
        // Type 3, a search from the start page, marks the search URL with "mgct=dial".
        ((BrowserViewListener) fragment.getActivity()).loadUrlWithType(view.getText().toString(), 3);
        return true;
    }
}
