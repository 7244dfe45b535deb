/*
 * Applies the bonus at the clicked dialog index to the checkout order, so the dialog items must
 * follow the order of orderInfo.bonuses.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import com.jalnebex.huilinwj.shop.Bonus;

class VoucherSelectClickListener implements DialogInterface.OnClickListener {

	final OrderCheckActivity activity;

	VoucherSelectClickListener(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final Bonus bonus = activity.orderInfo.bonuses.get(which);
		activity.applyRedPacket(bonus);
	}

}
