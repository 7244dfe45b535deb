/*
 * Image-load listener for a row of the return request list. A downloaded file is shown as a
 * thumbnail in the ImageView captured at construction, and a failed download leaves the view
 * unchanged.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.ImageView;

import java.io.File;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.DrawableCache;

class RequestReturnImageCallback implements FileLoadListener {
    final RequestReturnActivity.ReturnItemAdapter holder;
    private final ImageView imageView;

    RequestReturnImageCallback(
            RequestReturnActivity.ReturnItemAdapter holder,
            ImageView imageView) {
        this.holder = holder;
        this.imageView = imageView;
    }

    @Override
    public void onLoadSuccess(File file, ImageType type) {
        // The thumbnail is built from the file's absolute path through the shared DrawableCache
        // instance.
        imageView.setImageDrawable(DrawableCache.getInstance().loadThumbnail(file.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File file, ImageType type) {
    }
}
