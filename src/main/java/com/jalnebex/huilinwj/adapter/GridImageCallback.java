package com.jalnebex.huilinwj.adapter;

import android.widget.ImageView;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

class GridImageCallback implements ApiClient.FileLoadListener
{
	final ImageGridAdapter adapter;
	private final ImageView imageView;

	GridImageCallback(ImageGridAdapter adapter, ImageView imageView)
	{
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoadSuccess(File file, ApiClient.ImageType type)
	{
		imageView.setImageDrawable(DrawableCache.getInstance().loadThumbnail(file.getAbsolutePath()));
		// Redraws this cell after setting the image. On failure the cell keeps the empty
		// image set in getView.
		imageView.invalidate();
	}
	
	@Override
	public void onLoadFailed(File file, ApiClient.ImageType type)
	{

	}
}
