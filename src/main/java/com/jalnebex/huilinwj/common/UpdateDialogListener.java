/*
 * Keeps the activity and link given at construction and starts a view intent for the link on
 * click, whichever button "which" reports.
 */
package com.jalnebex.huilinwj.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The update dialog's confirm button: opens the package's download link in the browser.
 */
class UpdateDialogListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String url;

    UpdateDialogListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If no app can view the link, startActivity throws, and nothing here catches it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
