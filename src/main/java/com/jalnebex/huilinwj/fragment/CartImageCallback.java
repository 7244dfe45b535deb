/*
 * Receives the result of an asynchronous image download for a cart row and shows it in the
 * ImageView captured at construction time.
 */
package com.jalnebex.huilinwj.fragment;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class CartImageCallback implements ApiClient.FileLoadListener {
        final ShoppingCartFragment.CartAdapter holder;
        private final ImageView imageView;

        CartImageCallback(ShoppingCartFragment.CartAdapter holder, ImageView imageView) {
            this.holder = holder;
            this.imageView = imageView;
        }

        @Override
        public void onLoadSuccess(File file, ApiClient.ImageType type) {
            // The downloaded file becomes a thumbnail through the shared DrawableCache instead of
            // being decoded here.
            Drawable d = DrawableCache.getInstance().loadThumbnail(file.getAbsolutePath());
            this.imageView.setImageDrawable(d);
        }

        /**
         * On failure the view keeps whatever image it already had.
         */
        @Override
        public void onLoadFailed(File file, ApiClient.ImageType type) {

        }
    }
