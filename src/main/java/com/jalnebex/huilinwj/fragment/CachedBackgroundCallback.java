/*
 * Callback for one hot-list row image. When ApiClient finishes a download, the file is decoded by
 * DrawableCache.loadThumbnail and set on the ImageView captured at construction.
 */
package com.jalnebex.huilinwj.fragment;

import android.widget.ImageView;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

/**
 * Sets a downloaded hot-list image on the given view using DrawableCache thumbnails.
 */
class CachedBackgroundCallback implements ApiClient.FileLoadListener {
    final HomePageFragment.HotListAdapter holder;
    /**
     * The target view is fixed when the callback is created, not looked up when the download
     * completes.
     */
    private final ImageView imageView;

    CachedBackgroundCallback(HomePageFragment.HotListAdapter holder, ImageView imageView) {
        this.holder = holder;
        this.imageView = imageView;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadSuccess(File file, ApiClient.ImageType type) {
        this.imageView.setImageDrawable(DrawableCache.getInstance().loadThumbnail(file.getAbsolutePath()));
    }

    /**
     * On failure the view keeps whatever drawable it already had.
     */
    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadFailed(File file, ApiClient.ImageType type) {
    }
}
