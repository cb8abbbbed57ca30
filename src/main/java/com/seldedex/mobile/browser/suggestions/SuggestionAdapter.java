package com.seldedex.mobile.browser.suggestions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.seldedex.mobile.browser.bookmarks.BookmarkManager;
import com.seldedex.mobile.browser.session.SessionManager;
import com.seldedex.mobile.browser.swipe.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The URL bar's drop-down: the bookmarks and visits whose title or URL contain the typed text,
 * then a row that searches for it. Rows are {url, title}. The bookmarks are kept in memory and
 * reloaded by the receiver whenever BookmarkManager reports a change.
 */
public final class SuggestionAdapter extends BaseAdapter implements Filterable {

    public final BroadcastReceiver receiver = new BookmarkReceiver(this);

    final Context context;
    final String searchLabel;
    volatile List<String[]> bookmarks = Collections.emptyList();
    private List<String[]> rows = new ArrayList<>();
    private final Filter filter = new SuggestionFilter();

    // The rows look the same in every window, and incognito pages are never recorded, so neither
    // flag changes anything here.
    public SuggestionAdapter(Context context, boolean darkTheme, boolean incognito) {
        this.context = context;
        searchLabel = context.getString(R.string.suggestion);
    }

    /** Reloads the bookmarks; safe off the UI thread. */
    public void refresh() {
        bookmarks = BookmarkManager.getInstance(context).list();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.suggestion_row, parent, false);
        }
        String[] row = rows.get(position);
        ((TextView) view.findViewById(R.id.url)).setText(row[0]);
        ((TextView) view.findViewById(R.id.title)).setText(row[1]);
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    final class SuggestionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String[]> found = new ArrayList<>();
            String text = constraint == null ? "" : constraint.toString().trim();
            if (!text.isEmpty()) {
                String lower = text.toLowerCase(Locale.ROOT);
                Set<String> urls = new HashSet<>();
                for (String[] bookmark : bookmarks) {
                    if ((bookmark[0] + " " + bookmark[1]).toLowerCase(Locale.ROOT).contains(lower)
                            && urls.add(bookmark[0])) {
                        found.add(bookmark);
                    }
                }
                for (String[] visit : SessionManager.getInstance(context).getVisits(text)) {
                    if (urls.add(visit[0])) {
                        found.add(visit);
                    }
                }
                found.add(new String[]{searchLabel + " " + text, text});
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            rows = (List<String[]>) results.values;
            notifyDataSetChanged();
        }

        // What the URL bar shows for a picked row: the URL, or the typed text of the search row.
        @Override
        public CharSequence convertResultToString(Object result) {
            String[] row = (String[]) result;
            return row[0].startsWith(searchLabel) ? row[1] : row[0];
        }
    }

    static final class BookmarkReceiver extends BroadcastReceiver {
        final SuggestionAdapter adapter;

        BookmarkReceiver(SuggestionAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.refresh();
        }
    }
}
