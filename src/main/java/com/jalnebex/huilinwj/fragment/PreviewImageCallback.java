/*
 * Sets the fragment's adView2 from a finished ApiClient download, decoded through
 * DrawableCache.getDrawable with the file's absolute path. A failed download leaves the view and
 * its current drawable untouched.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class PreviewImageCallback implements ApiClient.FileLoadListener {
    final HomePageFragment fragment;

    PreviewImageCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadSuccess(File file, ApiClient.ImageType type) {
        this.fragment.adView2.setImageDrawable(DrawableCache.getInstance().getDrawable(file.getAbsolutePath()));
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.FileLoadListener
    public void onLoadFailed(File file, ApiClient.ImageType type) {
    }
}
