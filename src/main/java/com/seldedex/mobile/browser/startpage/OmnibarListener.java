package com.seldedex.mobile.browser.startpage;

/**
 * What the start page does while the keyboard shows (hide) and after it is gone (show).
 */
public interface OmnibarListener {

    void hide();

    void show();
}
