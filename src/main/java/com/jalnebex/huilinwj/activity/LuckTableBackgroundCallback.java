/*
 * Sets a downloaded image as the background of the lottery screen's contentLayout, fitted from the
 * file path by AppUtils.loadFittedDrawable; a failed download leaves the background as it was.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

import java.io.File;

class LuckTableBackgroundCallback implements ApiClient.FileLoadListener {
    final LuckTableActivity activity;

    LuckTableBackgroundCallback(LuckTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(File fullFile, ApiClient.ImageType type) {
        activity.contentLayout.setBackgroundDrawable(AppUtils.loadFittedDrawable(activity, fullFile.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File fullFile, ApiClient.ImageType type) {

    }
}
