/*
 * Image-load listener for a cell of the third-level category grid. A downloaded file becomes a
 * thumbnail built by DrawableCache from its absolute path and is set on the captured ImageView. A
 * failed download leaves the cell unchanged.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.ImageView;

import java.io.File;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.DrawableCache;

class ServiceCategoryImageCallback implements FileLoadListener {
    final ServiceCategoryActivity.ThirdLevelAdapter holder;
    private final ImageView imageView;

    ServiceCategoryImageCallback(ServiceCategoryActivity.ThirdLevelAdapter holder,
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
