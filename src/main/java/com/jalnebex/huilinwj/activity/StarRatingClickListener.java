/*
 * Click handler for the comment panel. A star click sets the displayed rating, and the submit
 * button sends the star count, text, getSubPaths() result and the order and item ids through
 * submitComment. The background or the close button hides the panel.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.adapter.ImageGridAdapter;

class StarRatingClickListener implements View.OnClickListener {

	final OrderManageActivity activity;
	private final View[] stars;
	private final TextView commentView;
	private final ImageGridAdapter adapter;
	private final int orderId, itemId;

	StarRatingClickListener(OrderManageActivity activity, View[] stars,
			TextView commentView, ImageGridAdapter adapter, int orderId,
			int itemId) {
		super();
		this.activity = activity;
		this.stars = stars;
		this.commentView = commentView;
		this.adapter = adapter;
		this.orderId = orderId;
		this.itemId = itemId;
	}

	@Override
	public void onClick(View v) {
		int starIndex = -1;
		switch (v.getId()) {
		case R.id.star1:
			starIndex = 0;
			break;
		case R.id.star2:
			starIndex = 1;
			break;
		case R.id.star3:
			starIndex = 2;
			break;
		case R.id.star4:
			starIndex = 3;
			break;
		case R.id.star5:
			starIndex = 4;
			break;
		case R.id.submit_comment_btn: {
			// This local name shadows the field, hence this.stars in the call. After the block,
			// stars refers to the field again.
			final int stars = activity.countStars(this.stars);
			activity.submitComment(stars, commentView.getText()
					.toString(), adapter.getSubPaths(), orderId, itemId);
			break;
		}
		case R.id.root_layout:
		case R.id.close_btn:
			activity.hideCommentView();
			break;
		default:
			break;
		}
		// Stars up to the clicked one are selected and the rest are cleared. Clicking star3
		// selects indexes 0 to 2 and clears 3 and 4, so the array needs at least starIndex + 1
		// entries.
		if (starIndex >= 0) {
			for (int i = 0; i <= starIndex; i++) {
				stars[i].setSelected(true);
			}
			for (int i = starIndex + 1; i < stars.length; i++) {
				stars[i].setSelected(false);
			}
		}
	}

}
