/*
 * Receives the downloaded image for one third-level category cell and shows it as a thumbnail in
 * the ImageView captured when the load was started.
 */
package com.jalnebex.huilinwj.fragment;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class ThirdLevelImageCallback implements ApiClient.FileLoadListener {
        final ProductFragment.ThirdLevelCategoryAdapter adapter;
        private final ImageView imageView;

        ThirdLevelImageCallback(ProductFragment.ThirdLevelCategoryAdapter adapter, ImageView imageView) {
            this.adapter = adapter;
            this.imageView = imageView;
        }

        @Override
        public void onLoadSuccess(File file, ApiClient.ImageType type) {
            // Decoding goes through the shared DrawableCache, keyed by the file's absolute path.
            Drawable d = DrawableCache.getInstance().loadThumbnail(file.getAbsolutePath());
            this.imageView.setImageDrawable(d);
        }

        /**
         * A failed download leaves the cell without an image, since getView cleared it before
         * loading.
         */
        @Override
        public void onLoadFailed(File file, ApiClient.ImageType type) {
        }
    }
