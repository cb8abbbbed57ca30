package com.seldedex.mobile.browser;

import com.seldedex.mobile.browser.startpage.LandingPage;
import com.seldedex.mobile.browser.startpage.OmnibarListener;

/**
 * Events from the start page, its pager, the landing pages and the URL bar.
 */
public interface BrowserViewListener {

    void setOmnibarListener(OmnibarListener listener);

    boolean isToolbarAdjustable();

    void closeDrawer();

    void navigateTo(String url, boolean newTab);

    boolean showLandingPage(LandingPage landingPage, boolean activated);

    void removeLandingPage();

    void loadUrlWithType(String url, int type);

    boolean consumeUrlChanged();

    void onKeyboardShown();

    void onKeyboardHidden();
}
