/*
 * Stores the path of one downloaded alternate image for the main tab at index. It then counts down
 * that tab's pending images, and the icon refreshes only after the last one arrives.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;

import java.io.File;

class MainImageSlotCallback implements FileLoadListener
{
    final MainActivity activity;
    private final int index;

    MainImageSlotCallback(MainActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        activity.tabItems[index].alternateImage = file.getAbsolutePath();
        // Only a success decrements the count. With imageCount 2, the first success leaves 1 and
        // the second reaches 0, which calls updateTabIcon.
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
