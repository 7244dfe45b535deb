/*
 * Dialog click listener that applies the picked shipping method to one order group on the checkout
 * screen, passing the group position captured at construction.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import com.jalnebex.huilinwj.shop.CheckoutInfo;

import java.util.ArrayList;

class OrderCheckCouponClickListener implements android.content.DialogInterface.OnClickListener {

	final OrderCheckActivity.OrderAdapter holder;
	private final int position;
	private final ArrayList coupons;

	OrderCheckCouponClickListener(OrderCheckActivity.OrderAdapter holder, int position,
			ArrayList coupons) {
		this.holder = holder;
		this.position = position;
		this.coupons = coupons;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which index selects from coupons directly, so the list must follow the dialog's item
		// order. Its elements are cast to ShippingMethod, and any other type fails with
		// ClassCastException.
		final CheckoutInfo.ShippingMethod coupon = (CheckoutInfo.ShippingMethod) coupons
				.get(which);
		holder.activity.setShippingType(position, coupon.shippingId);
	}

}
