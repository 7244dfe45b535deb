/*
 * Gives the section view at index a downloaded background from DrawableCache. index is fixed when
 * the callback is built, so each section needs its own instance.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class NewActProductListItemBackgroundCallback implements FileLoadListener
{
    final NewActProductListActivity activity;
    private final int index;

    NewActProductListItemBackgroundCallback(NewActProductListActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        // index must be a valid slot in sectionViews when the download finishes.
        activity.sectionViews[index].setBackgroundDrawable(
              DrawableCache.getInstance().getDrawable(file.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        /* no-op */
    }
}
