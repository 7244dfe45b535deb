/*
 * Sets a downloaded image, taken from the shared DrawableCache, as the background of the countdown
 * text. A failed load leaves the background unchanged.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class NewActProductListBackgroundCallback implements FileLoadListener
{
    final NewActProductListActivity activity;

    NewActProductListBackgroundCallback(NewActProductListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        activity.countDownText.setBackgroundDrawable(
              DrawableCache.getInstance().getDrawable(file.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        /* no-op */
    }
}
