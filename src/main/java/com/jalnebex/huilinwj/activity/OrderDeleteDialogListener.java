/*
 * Dialog listener that calls cancelOrder on the order management screen with the position captured
 * at construction. The which argument is not checked.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class OrderDeleteDialogListener implements DialogInterface.OnClickListener {

	final OrderManageActivity activity;
	private final int position;

	OrderDeleteDialogListener(OrderManageActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cancelOrder(position);
	}

}
