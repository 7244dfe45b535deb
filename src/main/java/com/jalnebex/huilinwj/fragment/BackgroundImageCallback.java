/*
 * Takes the result of an ApiClient file download and sets the downloaded image as the background
 * of the fragment's titleLogo view. The drawable is built by the shared DrawableCache from the
 * file's absolute path.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class BackgroundImageCallback implements ApiClient.FileLoadListener {
    final HomePageFragment fragment;

    BackgroundImageCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadSuccess(File file, ApiClient.ImageType type) {
        // DrawableCache.loadThumbnail is used here, unlike the DrawableCache used for the ad
        // views.
        this.fragment.titleLogo.setBackgroundDrawable(DrawableCache.getInstance().loadThumbnail(file.getAbsolutePath()));
    }

    /**
     * A failed download leaves titleLogo's current background unchanged.
     */
    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadFailed(File file, ApiClient.ImageType type) {
    }
}
