/*
 * Sets a downloaded image behind the luck table decoration through AppUtils.loadDrawable. The rule
 * overlay uses the fitted loader instead.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.AppUtils;

import java.io.File;

class LuckTableSecondBackgroundCallback implements FileLoadListener
{
    final LuckTableActivity activity;

    LuckTableSecondBackgroundCallback(LuckTableActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        activity.luckTableDecorate.setBackgroundDrawable(
              AppUtils.loadDrawable(file.getAbsolutePath()));
    }

    /**
     * On failure the decoration keeps its current background.
     */
    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        /* no-op */
    }
}
