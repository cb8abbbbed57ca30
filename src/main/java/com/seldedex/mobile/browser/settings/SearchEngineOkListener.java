/*
 * On the search-engine dialog's OK, stores the checked button's position in radioId as
 * "searchEngine" and shows that engine's name in the owner fragment's search text.
 */
package com.seldedex.mobile.browser.settings;

import android.content.DialogInterface;
import android.widget.RadioGroup;

final class SearchEngineOkListener implements DialogInterface.OnClickListener {
    final SearchEngineClickListener parent;
    final RadioGroup group;
    final int[] radioId;

    SearchEngineOkListener(SearchEngineClickListener parent, RadioGroup group, int[] radioId) {
        this.parent = parent;
        this.group = group;
        this.radioId = radioId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < radioId.length; i++) {
            // The index is what is stored and named: the third id checked stores 2 and shows
            // getSearchEngine(2).
            if (radioId[i] == group.getCheckedRadioButtonId()) {
                parent.owner.preferences.putInt("searchEngine", i);
                parent.owner.searchText.setText(parent.owner.getSearchEngine(i));
            }
        }
    }
}
