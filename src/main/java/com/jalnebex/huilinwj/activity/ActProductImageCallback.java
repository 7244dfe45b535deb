/*
 * Image-load listener that shows a downloaded file on the product list screen's banner. When the
 * activity has no banner view yet, addBanner(false) is called before the drawable is set. A failed
 * load is ignored and leaves the screen unchanged.
 */
package com.jalnebex.huilinwj.activity;

import java.io.File;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

class ActProductImageCallback implements ApiClient.FileLoadListener {

	final ActProductListActivity activity;

	ActProductImageCallback(ActProductListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadSuccess(File file, ApiClient.ImageType imageType) {
		if (activity.bannerView == null) {
			activity.addBanner(false);
		}
		activity.bannerView
				.setImageDrawable(DrawableCache.getInstance()
						.getDrawable(file.getAbsolutePath()));
	}

	@Override
	public void onLoadFailed(File file, ApiClient.ImageType imageType) {
	}

}
