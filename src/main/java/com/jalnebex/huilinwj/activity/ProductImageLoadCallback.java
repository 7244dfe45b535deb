package com.jalnebex.huilinwj.activity;

import java.io.File;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

/**
 * Sets the downloaded image on the slide at the captured position in imageViews.
 */
class ProductImageLoadCallback implements ApiClient.FileLoadListener {

    @Override
    public void onLoadSuccess(File image, ApiClient.ImageType type) {
        // position must still be a valid index of imageViews when the download finishes.
        activity.imageViews.get(position)
                .setImageDrawable(DrawableCache.getInstance().getDrawable(image.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File image, ApiClient.ImageType type) {

    }

    ProductImageLoadCallback(ProductActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    final ProductActivity activity;
    private final int position;
}
