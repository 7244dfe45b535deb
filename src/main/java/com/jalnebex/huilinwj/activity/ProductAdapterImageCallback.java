/*
 * Puts a thumbnail of the downloaded file into the image view the adapter captured when it made
 * the request. A failure leaves the view as it was.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.ImageView;

import com.jalnebex.huilinwj.activity.NewActProductListActivity.ProductAdapter;
import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class ProductAdapterImageCallback implements FileLoadListener
{
    final ProductAdapter adapter;
    private final ImageView imageView;

    ProductAdapterImageCallback(ProductAdapter adapter, ImageView imageView)
    {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        // The thumbnail comes from DrawableCache.loadThumbnail, not the full-size getDrawable the
        // background callbacks use.
        imageView.setImageDrawable(DrawableCache.getInstance().loadThumbnail(
                file.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        /* no-op */
    }
}
