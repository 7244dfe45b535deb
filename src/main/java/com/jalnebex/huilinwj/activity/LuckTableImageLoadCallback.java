/*
 * Shows a downloaded image in the lottery screen's banner, taking the full drawable from
 * DrawableCache rather than a thumbnail; a failed download leaves the banner as it was.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

/**
 * 下载图片的回调
 */
class LuckTableImageLoadCallback implements ApiClient.FileLoadListener {
    final LuckTableActivity activity;

    LuckTableImageLoadCallback(LuckTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(File fullFile, ApiClient.ImageType type) {
        activity.banner.setImageDrawable(DrawableCache.getInstance().getDrawable(fullFile.getAbsolutePath()));
    }

    @Override
    public void onLoadFailed(File fullFile, ApiClient.ImageType type) {

    }

}
