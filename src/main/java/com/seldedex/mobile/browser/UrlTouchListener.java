package com.seldedex.mobile.browser;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the URL bar's end icon: the clear icon stops the loading page or clears the text, the
 * mic starts voice search, and without speech recognition the search icon loads the text.
 */
final class UrlTouchListener implements View.OnTouchListener {
    final BrowserActivity activity;
    final boolean speechAvailable;

    UrlTouchListener(BrowserActivity activity, boolean speechAvailable) {
        this.activity = activity;
        this.speechAvailable = speechAvailable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The end drawable lies inside the total right padding.
        if (event.getX() < v.getWidth() - activity.urlBar.getTotalPaddingRight()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (activity.currentIcon == activity.clearIcon) {
                BrowserActivity.stopLoadingOrClear(activity);
            } else if (speechAvailable) {
                activity.speechRecognizer.start();
            } else {
                BrowserActivity.loadUrlFrom(activity, activity.urlBar.getText().toString(), 0);
            }
        }
        return true;
    }
}
