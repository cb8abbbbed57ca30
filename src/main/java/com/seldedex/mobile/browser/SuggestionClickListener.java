package com.seldedex.mobile.browser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.seldedex.mobile.browser.swipe.R;
import com.seldedex.mobile.browser.utils.MessageUtils;

/**
 * The on click listener for items clicked in the suggestions list.
 * <p>
 * This listener is responsible for handling clicks on items in the suggestion
 * list, in the auto complete text view for the URL bar. When a suggestion is
 * clicked, the view is filled in appropriately and the URL is loaded.
 */
/* package */final class SuggestionClickListener implements AdapterView.OnItemClickListener {
    final BrowserActivity activity;
    final AutoCompleteTextView urlView;

    /**
     * Creates the click listener.
     *
     * @param activity the activity to open the selected URL.
     * @param urlView  the view that contains the URL, and is autofilled by
     *                 the suggestion chosen.
     */
    SuggestionClickListener(final BrowserActivity activity,
                            final AutoCompleteTextView urlView) {
        this.activity = activity;
        this.urlView = urlView;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent,
                                  final View view, final int position, final long id) {
        // A row lacking either text view, or missing references, raises NullPointerException. It
        // is ignored and the click does nothing.
        try {
            String url = ((TextView) view.findViewById(R.id.url))
                    .getText().toString();

            // Rows whose URL text starts with the suggestion label are search suggestions. Their
            // title is loaded instead, and the URL bar text is left as typed.
            if (url.startsWith(activity.appContext
                    .getString(R.string.suggestion))) {
                url = ((TextView) view.findViewById(R.id.title))
                        .getText().toString();
            } else {
                urlView.setText(url);
            }

            // The keyboard is hidden before loading. Focus then moves to the current tab when
            // there is one.
            MessageUtils.hideKeyboard(this.urlView, this.activity.appContext);
            activity.loadUrlWithType(url, 1);

            if (activity.currentTab != null) {
                activity.currentTab.requestFocus();
            }
        } catch (NullPointerException ignored) {
        }

    }

}
