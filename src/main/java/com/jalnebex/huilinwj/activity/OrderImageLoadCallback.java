/*
 * Image download listener for a goods row in an order: once the file is downloaded, a thumbnail
 * from the shared DrawableCache is set on the ImageView captured at construction. A failed
 * download leaves that view as it was.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.ImageView;

import java.io.File;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

class OrderImageLoadCallback implements ApiClient.FileLoadListener {
    @Override
    public void onLoadSuccess(File image, ApiClient.ImageType type) {
        imageView.setImageDrawable(DrawableCache.getInstance()
                .loadThumbnail(image.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File image, ApiClient.ImageType type) {

    }


    OrderImageLoadCallback(OrderManageActivity.GoodsAdapter adapter, ImageView imageView)
    {
        this.adapterHolder = adapter;
        this.imageView = imageView;
    }

    final OrderManageActivity.GoodsAdapter adapterHolder;
    private final ImageView imageView;
}
