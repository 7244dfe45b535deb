/*
 * Handles one of the image downloads for the home shortcut at a fixed index. It stores the file
 * path in alternateLink and decrements that shortcut's imageCount; setHotIconBackground runs only
 * when the count reaches zero.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;

import java.io.File;

class DetailImageCallback implements ApiClient.FileLoadListener {
    final HomePageFragment fragment;
    private final int position;

    DetailImageCallback(HomePageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadSuccess(File file, ApiClient.ImageType type) {
        this.fragment.homeData.shortcuts[this.position].alternateLink = file.getAbsolutePath();
        // For example, if imageCount was 2, this load leaves 1 and nothing is drawn until the
        // other load brings it to 0.
        this.fragment.homeData.shortcuts[this.position].imageCount--;
        if (this.fragment.homeData.shortcuts[this.position].imageCount <= 0) {
            this.fragment.setHotIconBackground(this.position);
        }
    }

    /**
     * A failed load never decrements imageCount, so that shortcut's background is not applied.
     */
    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadFailed(File file, ApiClient.ImageType type) {
    }
}
