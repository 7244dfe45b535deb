/*
 * Opens a comment image from a grid nested in a comment row. The grid's tag gives the comment
 * index and the click position picks the image within that comment. The image is shown only if its
 * file already exists on disk; otherwise a downloading notice is toasted.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.shop.GoodsComment;

import java.io.File;

class CommentImageClickListener implements AdapterView.OnItemClickListener {

	final CommentActivity.CommentAdapter adapter;

	CommentImageClickListener(CommentActivity.CommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid must carry an Integer tag, because a null tag fails on unboxing.
		int commentIndex = (Integer) parent.getTag();
		GoodsComment comment = adapter.getComment(commentIndex);
		String imageUrl = comment.images.get(position).url;
		File imageFile = ApiClient.getImageFile(adapter.commentActivity, imageUrl, ApiClient.ImageType.comment);
		if (imageFile.exists()) {
			AppUtils.viewImageFile(adapter.commentActivity, imageFile.getAbsolutePath());
		} else {
			adapter.commentActivity.showShortToast("图片下载中");
		}
	}

}
