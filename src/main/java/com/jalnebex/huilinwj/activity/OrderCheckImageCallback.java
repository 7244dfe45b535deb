/*
 * Image-load listener that shows a thumbnail of the downloaded file in the image view given at
 * construction. A failed load leaves the view unchanged.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.ImageView;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class OrderCheckImageCallback implements ApiClient.FileLoadListener {

	final OrderCheckActivity.OrderAdapter holder;
	private final ImageView imageView;

	OrderCheckImageCallback(OrderCheckActivity.OrderAdapter holder, ImageView imageView) {
		this.holder = holder;
		this.imageView = imageView;
	}

	@Override
	public void onLoadSuccess(File file, ApiClient.ImageType imageType) {
		// The drawable comes from the cache's loadThumbnail rather than getDrawable.
		imageView
				.setImageDrawable(DrawableCache.getInstance()
						.loadThumbnail(file.getAbsolutePath()));

	}

	@Override
	public void onLoadFailed(File file, ApiClient.ImageType imageType) {
	}

}
