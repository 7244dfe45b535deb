/*
 * File-load listener for the lucky-table dial. When the image file arrives, it is decoded whole
 * through AppUtils.loadDrawable and set as the background of the activity's luckTableBg view.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.AppUtils;

import java.io.File;

/**
 * Loads the downloaded image as the lucky-table background. A failed load leaves the current
 * background unchanged.
 */
class LuckTableDialBackgroundCallback implements FileLoadListener
{
    final LuckTableActivity activity;

    LuckTableDialBackgroundCallback(LuckTableActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The image type argument is not read, so every loaded file is treated as the dial background.
     */
    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        // Reads the file from its absolute path, so the file must still exist when this runs.
        activity.luckTableBg.setBackgroundDrawable(
              AppUtils.loadDrawable(file.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        /* no-op */
    }
}
