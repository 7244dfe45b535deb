/*
 * Item click listener that saves the tapped position in the activity's commentOrderId and then
 * opens the photo picker dialog.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.PhotoUtil;

class OrderManageItemClickListener implements AdapterView.OnItemClickListener {

	final OrderManageActivity activity;

	OrderManageItemClickListener(OrderManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.commentOrderId = position;
		PhotoUtil.showPickerDialog(activity);
	}

}
