/*
 * Shows a downloaded avatar file in the settings screen's header image as a thumbnail taken from
 * the shared DrawableCache; a failed load leaves the current image as it was.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class AvatarLoadCallback implements ApiClient.FileLoadListener {
    final InfoSettingActivity activity;

    AvatarLoadCallback(InfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(File fullFile, ApiClient.ImageType type) {
        activity.headerImage.setImageDrawable(DrawableCache.getInstance().loadThumbnail(fullFile.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File fullFile, ApiClient.ImageType type) {

    }
}
