/*
 * Shows the downloaded prize image in the activity's goodsImg, loading the full drawable through
 * AppUtils rather than a cached thumbnail. A failed download changes nothing.
 */
package com.jalnebex.huilinwj.activity;

import java.io.File;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

class PrizeImageLoadCallback implements ApiClient.FileLoadListener {
    public void onLoadSuccess(File image, ApiClient.ImageType type) {
        activity.goodsImg.setImageDrawable(AppUtils.loadDrawable(image.getAbsolutePath()));
    }

    public void onLoadFailed(File image, ApiClient.ImageType type) {

    }

    PrizeImageLoadCallback(PrizeDetailActivity activity)
    {
        this.activity = activity;
    }


    final PrizeDetailActivity activity;
}
