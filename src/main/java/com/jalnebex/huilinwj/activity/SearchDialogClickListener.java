/*
 * Dialog button handler that clears the search history through the activity, whichever button was
 * pressed.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class SearchDialogClickListener implements DialogInterface.OnClickListener {
    final SearchActivity activity;

    SearchDialogClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearHistory();
    }
}
