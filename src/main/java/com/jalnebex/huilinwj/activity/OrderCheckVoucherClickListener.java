/*
 * Handles the voucher choice dialog at checkout. Item 0 clears the voucher and item 1 opens the
 * red packet list; other indexes do nothing.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class OrderCheckVoucherClickListener implements DialogInterface.OnClickListener {

	final OrderCheckActivity activity;

	OrderCheckVoucherClickListener(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.selectRedPacketText.setText("不使用");
			activity.applyRedPacket(null);
			break;
		case 1:
			activity.showRedPacketList();
			break;
		default:
			break;
		}
	}

}
