package com.jalnebex.huilinwj.activity;

import java.io.File;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

/**
 * Sets the downloaded image on the slide at the captured position in imageList.
 */
class ProductImageLoadCallback implements ApiClient.FileLoadListener {

    @Override
    public void onLoadSuccess(File image, ApiClient.ImageType type) {
        // position must still be a valid index of imageList when the download finishes.
        activity.imageList.get(position)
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
