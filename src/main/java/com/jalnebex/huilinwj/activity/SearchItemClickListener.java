/*
 * Runs a search for a tapped history keyword.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Row 0 is ignored, and later rows map one lower into the history adapter; for example, a
        // tap on position 3 searches item 2.
        if (position > 0) {
            String keyword = activity.historyAdapter.getItemAt(position - 1);
            activity.searchKeyword(keyword);
        }
    }
}
