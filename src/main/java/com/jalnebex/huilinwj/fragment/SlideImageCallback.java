/*
 * Stores a downloaded slide image path as alternateImage of the home activity entry at a fixed
 * position, then asks the fragment to redraw that banner straight away. A failed download leaves
 * both the entry and the banner unchanged.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;

import java.io.File;

class SlideImageCallback implements ApiClient.FileLoadListener {
    final HomePageFragment fragment;
    private final int position;

    SlideImageCallback(HomePageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadSuccess(File file, ApiClient.ImageType type) {
        this.fragment.homeData.activities[this.position].alternateImage = file.getAbsolutePath();
        this.fragment.setBannerDrawable(this.position);
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadFailed(File file, ApiClient.ImageType type) {
    }
}
