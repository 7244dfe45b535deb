/*
 * Handles a click in the picker dialog of PhotoUtil.showPickerDialog, starting the camera or the
 * gallery for the activity given at construction.
 */
package com.jalnebex.huilinwj.common;

import android.app.Activity;
import android.content.DialogInterface;

class ImagePickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ImagePickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 matches the first dialog item, "打开相机"; every other index opens the gallery.
        if (0 == which) {
            // 打开照相
            PhotoUtil.openCamera(activity);
        } else {
            // 打开图库
            PhotoUtil.openGallery(activity);
        }
    }

}
