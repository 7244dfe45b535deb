/*
 * Child click listener for the checkout screen's expandable list. It returns true for every child
 * click, which marks the click as handled without doing anything else.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.ExpandableListView;

class OrderCheckChildClickListener implements ExpandableListView.OnChildClickListener {

	final OrderCheckActivity activity;

	OrderCheckChildClickListener(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return true;
	}

}
