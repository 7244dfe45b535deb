/*
 * Sets a downloaded thumbnail on two image views of a ProductListAdapter row. It does so only if
 * the first view still carries the tag it had when the load began and, when the owner has a list
 * view, that index lies in the owner's visible range. Failures are ignored.
 */
package com.jalnebex.huilinwj.adapter;

import android.widget.ImageView;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class DrawableLoadCallback implements ApiClient.FileLoadListener
{
	final ProductListAdapter owner;
	private final ImageView primaryImage;
	private final ImageView secondaryImage;
	private final Object requestedTag;

	DrawableLoadCallback(ProductListAdapter owner, ImageView loadTarget1,
			ImageView loadTarget2) {
		super();

		this.owner = owner;
		this.primaryImage = loadTarget1;
		this.secondaryImage = loadTarget2;
		// The tag is captured at request time so that a recycled view can be detected when the
		// file arrives.
		this.requestedTag = loadTarget1.getTag();
	}

	@Override
	public void onLoadSuccess(File file, ApiClient.ImageType type)
	{
		// The primary tag must be an Integer row index. With firstVisible 10 and visibleCount 5,
		// indices 10 through 15 pass.
		final int imageIndex = (Integer) primaryImage.getTag();
		// Only update images that still show the requested row and are within the visible range.
		if (requestedTag.equals(primaryImage.getTag()) && (owner.listView == null ||
			(imageIndex >= owner.firstVisible && imageIndex <= owner.firstVisible + owner.visibleCount)))
		{
			primaryImage.setImageDrawable(
					DrawableCache.getInstance().loadThumbnail(file.getAbsolutePath()));
			secondaryImage.setImageDrawable(
					DrawableCache.getInstance().loadThumbnail(file.getAbsolutePath()));
		}
	}

	@Override
	public void onLoadFailed(File file, ApiClient.ImageType type) {
	}
}
