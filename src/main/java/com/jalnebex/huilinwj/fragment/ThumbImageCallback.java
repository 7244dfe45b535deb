package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;

import java.io.File;

/**
 * Records a shortcut's thumbnail path and counts down the loads still pending for that shortcut.
 */
class ThumbImageCallback implements ApiClient.FileLoadListener {
    final HomePageFragment fragment;
    private final int position;

    ThumbImageCallback(HomePageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadSuccess(File file, ApiClient.ImageType type) {
        this.fragment.homeData.shortcuts[this.position].alternateImage = file.getAbsolutePath();
        // The background is applied only once imageCount reaches zero, which happens after the
        // thumbnail and detail loads both finish.
        this.fragment.homeData.shortcuts[this.position].imageCount--;
        if (this.fragment.homeData.shortcuts[this.position].imageCount <= 0) {
            this.fragment.setHotIconBackground(this.position);
        }
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadFailed(File file, ApiClient.ImageType type) {
    }
}
