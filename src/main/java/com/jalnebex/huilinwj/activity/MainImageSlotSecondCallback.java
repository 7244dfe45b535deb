/*
 * Stores the downloaded file's path as the tab's alternateLink. It counts down the same imageCount
 * as the image callback, so whichever of the two finishes last refreshes the tab icon.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;

import java.io.File;

class MainImageSlotSecondCallback implements FileLoadListener
{
    final MainActivity activity;
    private final int index;

    MainImageSlotSecondCallback(MainActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        activity.tabItems[index].alternateLink = file.getAbsolutePath();
        // With imageCount 2, two successes in either order are needed before updateTabIcon runs. A
        // failure does not decrement.
        activity.tabItems[index].imageCount--;
        if (activity.tabItems[index].imageCount <= 0)
            activity.updateTabIcon(index);
    }

    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        /* no-op */
    }
}
