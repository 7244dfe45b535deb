/*
 * Callback for one product grid image. When ApiClient finishes a download, the file path goes
 * through DrawableCache.loadThumbnail and the result is set on the ImageView given at
 * construction.
 */
package com.jalnebex.huilinwj.fragment;

import android.widget.ImageView;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

/**
 * Sets a downloaded product image on the given view using DrawableCache thumbnails.
 */
class CachedItemImageCallback implements ApiClient.FileLoadListener {
    final HomePageFragment.ProductListAdapter holder;
    private final ImageView imageView;

    CachedItemImageCallback(HomePageFragment.ProductListAdapter holder, ImageView imageView) {
        this.holder = holder;
        this.imageView = imageView;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadSuccess(File file, ApiClient.ImageType type) {
        this.imageView.setImageDrawable(DrawableCache.getInstance().loadThumbnail(file.getAbsolutePath()));
    }

    /**
     * A failed download changes nothing, so the view keeps its previous image.
     */
    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadFailed(File file, ApiClient.ImageType type) {
    }
}
