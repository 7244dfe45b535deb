/*
 * Puts a loaded logo file into the settings screen's header image as a cached thumbnail, reaching
 * the activity through the InfoSaveCallback that created it; a failed load changes nothing.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class LogoLoadCallback implements ApiClient.FileLoadListener {
    final InfoSaveCallback parent;

    LogoLoadCallback(InfoSaveCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onLoadSuccess(File fullFile, ApiClient.ImageType type) {
        parent.activity.headerImage.setImageDrawable(DrawableCache.getInstance().loadThumbnail(fullFile.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File fullFile, ApiClient.ImageType type) {
    }
}
