/*
 * Builds an AlertDialog from the add_bookmark layout, with its two fields filled from the fragment
 * arguments pref_bookmark_title and pref_bookmark_url. OK passes the trimmed texts to the shared
 * BookmarkManager through SaveListener, and Cancel only closes the dialog. getArguments() is read
 * with no null check, so the arguments must be set before the dialog is created.
 */
package com.seldedex.mobile.browser.bookmarks;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.seldedex.mobile.browser.swipe.R;

/**
 * Asks for the title and URL of a new bookmark, filled in from the arguments.
 */
public final class AddBookmarkDialog extends DialogFragment {

    /**
     * The fragment is created without arguments, so the caller must call setArguments with both
     * keys before showing it.
     */
    public static AddBookmarkDialog newInstance() {
        return new AddBookmarkDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.add_bookmark, null);
        EditText title = (EditText) view.findViewById(R.id.bookmark_title);
        EditText url = (EditText) view.findViewById(R.id.bookmark_url);
        title.setText(getArguments().getString("pref_bookmark_title"));
        url.setText(getArguments().getString("pref_bookmark_url"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.action_add_bookmark)
                .setView(view)
                .setPositiveButton(R.string.action_ok,
                        new SaveListener(BookmarkManager.getInstance(getActivity()), title, url))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Holds the two fields rather than their text, so onClick reads what the user typed at the
     * moment OK is pressed.
     */
    static final class SaveListener implements DialogInterface.OnClickListener {
        final BookmarkManager manager;
        final EditText title;
        final EditText url;

        SaveListener(BookmarkManager manager, EditText title, EditText url) {
            this.manager = manager;
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String address = url.getText().toString().trim();
            // An empty or all-blank URL saves nothing. An empty title is still saved.
            if (!address.isEmpty()) {
                manager.add(address, title.getText().toString().trim());
            }
        }
    }
}
