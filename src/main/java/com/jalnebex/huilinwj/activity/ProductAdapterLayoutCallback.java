/*
 * Sets a downloaded background on an item layout through DrawableCache. A failed download falls
 * back to the packaged custom_act_item_bg resource, so the layout gets a background on either
 * path.
 */
package com.jalnebex.huilinwj.activity;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.NewActProductListActivity.ProductAdapter;
import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class ProductAdapterLayoutCallback implements FileLoadListener
{
    final ProductAdapter adapter;
    private final RelativeLayout layout;

    ProductAdapterLayoutCallback(ProductAdapter adapter, RelativeLayout layout)
    {
        this.adapter = adapter;
        this.layout = layout;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        DrawableCache drawableCache = DrawableCache.getInstance();
        Drawable drawable = drawableCache.getDrawable(file.getAbsolutePath());
        layout.setBackgroundDrawable(drawable);
    }

    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        // Unlike most callbacks here, a failure is not ignored. The built-in drawable stands in
        // for the missing download.
        layout.setBackgroundResource(R.drawable.custom_act_item_bg);
    }
}
