/*
 * Shows a downloaded banner image taken from the shared DrawableCache. A failed load leaves the
 * banner as it was.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class NewActProductListImageCallback implements FileLoadListener
{
    final NewActProductListActivity activity;

    NewActProductListImageCallback(NewActProductListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        // The image is set as the ImageView's content, not its background as the other callbacks
        // here do.
        activity.banner.setImageDrawable(
              DrawableCache.getInstance().getDrawable(file.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        /* no-op */
    }
}
