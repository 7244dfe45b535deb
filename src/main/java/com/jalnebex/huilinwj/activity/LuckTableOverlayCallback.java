/*
 * When a download succeeds, its image is fitted to the activity by AppUtils.loadFittedDrawable and
 * set as the background of the rule view.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;
import com.jalnebex.huilinwj.common.AppUtils;

import java.io.File;

class LuckTableOverlayCallback implements FileLoadListener
{
    final LuckTableActivity activity;

    LuckTableOverlayCallback(LuckTableActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        activity.actRule.setBackgroundDrawable(
              AppUtils.loadFittedDrawable(activity, file.getAbsolutePath()));
    }

    /**
     * A failed load leaves the rule view with whatever background it already has.
     */
    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        /* no-op */
    }
}
