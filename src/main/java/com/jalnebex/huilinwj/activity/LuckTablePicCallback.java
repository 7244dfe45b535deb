/*
 * Gives the luck table view the path of a downloaded picture and redraws it. A failed load is
 * ignored.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;

import java.io.File;

class LuckTablePicCallback implements FileLoadListener
{
    final LuckTableActivity activity;

    LuckTablePicCallback(LuckTableActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        activity.luckTableView.setPic(file.getAbsolutePath());
        // Without invalidate, the view would show the new picture only when something else caused
        // it to redraw.
        activity.luckTableView.invalidate();
    }

    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        /* no-op */
    }
}
