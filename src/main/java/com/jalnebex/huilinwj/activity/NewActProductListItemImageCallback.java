/*
 * Fits a downloaded image to the activity with AppUtils.loadFittedDrawable and sets it as the
 * background of the grid view at index. A failed load is ignored.
 */
package com.jalnebex.huilinwj.activity;

import android.graphics.drawable.Drawable;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.AppUtils;

import java.io.File;

class NewActProductListItemImageCallback implements FileLoadListener
{
    final NewActProductListActivity activity;
    private final int index;

    NewActProductListItemImageCallback(NewActProductListActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        // The activity is passed in so the helper can size the drawable against it.
        Drawable drawable = AppUtils.loadFittedDrawable(
              activity, file.getAbsolutePath());
        activity.gridViews[index].setBackgroundDrawable(drawable);
    }

    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        /* no-op */
    }
}
