/*
 * File-load listener for one thumbnail in the product screen's track list. On success it decodes
 * the file through the shared DrawableCache and sets the result on the ImageView captured when the
 * load was requested.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.ImageView;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

import java.io.File;

/**
 * Sets a thumbnail into the given view once its file is loaded. On failure the view keeps whatever
 * image it already has.
 */
class TrackImageLoadCallback implements ApiClient.FileLoadListener {
  final ProductActivity.TrackAdapter adapter;
  private final ImageView imageView;

  TrackImageLoadCallback(ProductActivity.TrackAdapter trackAdapter, ImageView imageView) {
    this.adapter = trackAdapter;
    this.imageView = imageView;
  }

  @Override
  public void onLoadSuccess(File sourceFile, ApiClient.ImageType type) {
    // The thumbnail is loaded by the file's absolute path.
    this.imageView.setImageDrawable(DrawableCache.getInstance().loadThumbnail(
        sourceFile.getAbsolutePath()));
  }

  @Override
  public void onLoadFailed(File sourceFile, ApiClient.ImageType type) {
  }
}
