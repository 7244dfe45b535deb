/*
 * Sets a cached thumbnail of the downloaded brand logo on the product screen's brandLogoImg. If
 * the download fails, the logo view is left unchanged.
 */
package com.jalnebex.huilinwj.activity;

import java.io.File;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

class ProductLogoLoadCallback implements ApiClient.FileLoadListener {
    @Override
    public void onLoadSuccess(File image, ApiClient.ImageType type) {
        activity.brandLogoImg.setImageDrawable(DrawableCache.getInstance()
                .loadThumbnail(image.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File image, ApiClient.ImageType type) {

    }


    ProductLogoLoadCallback(ProductActivity activity)
    {
        this.activity = activity;
    }

    final ProductActivity activity;
}
