/*
 * Image-load listener for a product list row. When a file finishes downloading, DrawableCache
 * builds a thumbnail from the file's absolute path and sets it on the ImageView captured at
 * construction. A failed load leaves the view as it was.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.ImageView;

import java.io.File;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.DrawableCache;

class ActProductListImageCallback implements FileLoadListener {
    final ActProductListActivity.ProductListAdapter holder;
    private final ImageView imageView;

    ActProductListImageCallback(ActProductListActivity.ProductListAdapter holder,
                                ImageView imageView) {
        this.holder = holder;
        this.imageView = imageView;
    }

    @Override
    public void onLoadSuccess(File file, ImageType type) {
        imageView
                .setImageDrawable(DrawableCache.getInstance().loadThumbnail(file.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File file, ImageType type) {
    }
}
