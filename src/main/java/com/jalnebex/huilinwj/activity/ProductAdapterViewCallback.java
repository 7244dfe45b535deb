/*
 * Sets a downloaded background on any captured view through DrawableCache. If the download fails,
 * it falls back to the packaged custom_act_item_btn resource.
 */
package com.jalnebex.huilinwj.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.NewActProductListActivity.ProductAdapter;
import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class ProductAdapterViewCallback implements FileLoadListener
{
    final ProductAdapter adapter;
    private final View view;

    ProductAdapterViewCallback(ProductAdapter adapter, View view)
    {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        DrawableCache drawableCache = DrawableCache.getInstance();
        Drawable drawable = drawableCache.getDrawable(file.getAbsolutePath());
        view.setBackgroundDrawable(drawable);
    }

    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        // Either path leaves the view with a background. This fallback differs from the one the
        // layout callback uses.
        view.setBackgroundResource(R.drawable.custom_act_item_btn);
    }
}
