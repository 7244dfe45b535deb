package com.jalnebex.huilinwj.adapter;

import android.widget.ImageView;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class ProductImageCallback implements ApiClient.FileLoadListener
{
	final BrowseTrackAdapter adapter;
	private final ImageView imageView;
	private final Object requestedTag;

	ProductImageCallback(BrowseTrackAdapter adapter, ImageView imageView)
	{
		this.adapter = adapter;
		this.imageView = imageView;
		this.requestedTag = imageView.getTag();
	}

	@Override
	public void onLoadSuccess(File file, ApiClient.ImageType type)
	{
		// Read when the load finishes. A recycled view may by then carry a different position.
		int pos = ((Integer)imageView.getTag()).intValue();

		// The upper bound is inclusive. With firstVisible 4 and visibleCount 6, positions 4 to 10
		// are drawn. Without a list view the image is set whenever the row still shows the requested item.
		if ((requestedTag == null || requestedTag.equals(imageView.getTag()))
			&& (adapter.listView == null
			|| pos >= adapter.firstVisible && pos <= adapter.firstVisible + adapter.visibleCount))
		{
			imageView.setImageDrawable(DrawableCache.getInstance().loadThumbnail(file.getAbsolutePath()));
		}
	}
	
	@Override
	public void onLoadFailed(File file, ApiClient.ImageType type)
	{

	}
}
