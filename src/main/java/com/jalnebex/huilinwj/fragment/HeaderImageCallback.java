/*
 * Receives the avatar download result for MyInfoFragment: on success it turns on the icon's white
 * edge and shows a cached thumbnail of the downloaded file, and on failure it leaves the icon
 * unchanged.
 */
package com.jalnebex.huilinwj.fragment;

import java.io.File;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;

class HeaderImageCallback implements ApiClient.FileLoadListener {
	
	final MyInfoFragment fragment;
	
	HeaderImageCallback(final MyInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onLoadSuccess(File file, ApiClient.ImageType type) {
		fragment.loginIcon.setWhiteEdge(true);
		fragment.loginIcon.setImageDrawable(DrawableCache.getInstance()
				.loadThumbnail(file.getAbsolutePath()));
	}
	
	@Override
	public void onLoadFailed(File file, ApiClient.ImageType type) {
		
	}
};
