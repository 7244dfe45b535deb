/*
 * Stores the path of a downloaded alternate image on the app-wide menu item at index. It then
 * counts down that item's pending images and refreshes the page once none remain.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.ApiClient.ImageType;

import java.io.File;

class MainSlotImageCallback implements FileLoadListener
{
    final MainActivity activity;
    private final int index;

    MainSlotImageCallback(MainActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onLoadSuccess(File file, ImageType imageType)
    {
        activity.getHuiLinApp().menuItems[index].alternateImage = file.getAbsolutePath();
        // Only successes decrement. For example, a count of 1 reaches 0 on the first success and
        // calls refreshPage(index).
        activity.getHuiLinApp().menuItems[index].imageCount--;
        if (activity.getHuiLinApp().menuItems[index].imageCount <= 0)
            activity.refreshPage(index);
    }

    @Override
    public void onLoadFailed(File file, ImageType imageType)
    {
        /* no-op */
    }
}
