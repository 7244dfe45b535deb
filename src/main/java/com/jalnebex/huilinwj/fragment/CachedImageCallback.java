/*
 * Callback for one banner page image. A finished ApiClient download is decoded with
 * DrawableCache.getDrawable rather than loadThumbnail, then set on the ImageView given at
 * construction.
 */
package com.jalnebex.huilinwj.fragment;

import android.widget.ImageView;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class CachedImageCallback implements ApiClient.FileLoadListener {
    final HomePageFragment.BannerAdapter holder;
    private final ImageView imageView;

    CachedImageCallback(HomePageFragment.BannerAdapter holder, ImageView imageView) {
        this.holder = holder;
        this.imageView = imageView;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadSuccess(File file, ApiClient.ImageType type) {
        this.imageView.setImageDrawable(DrawableCache.getInstance().getDrawable(file.getAbsolutePath()));
    }

    /**
     * Failed downloads are ignored and the view is left as it was.
     */
    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadFailed(File file, ApiClient.ImageType type) {
    }
}
