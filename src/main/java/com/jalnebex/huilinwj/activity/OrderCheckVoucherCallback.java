/*
 * Handles the server's answer to applying or clearing a voucher at checkout. On success it
 * reparses the order summary and refreshes the payment display. It then records the voucher id and
 * label, where a null voucher means none is used. Errors only show a toast.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.shop.Bonus;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class OrderCheckVoucherCallback implements ApiClient.ApiCallback {

	final OrderCheckActivity activity;
	private final Bonus voucher;

	OrderCheckVoucherCallback(OrderCheckActivity activity, Bonus voucher) {
		this.activity = activity;
		this.voucher = voucher;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		activity.dismissLoading();
		if (ApiClient.isSuccess(json)) {
			final JSONObject data = ApiClient.getDataObject(json);
			activity.orderInfo.parseSummary(data);

			activity.refreshPaymentSummary();
			if (voucher == null) {
				// Zero is the bonusId kept when no voucher is applied.
				activity.orderInfo.bonusId = 0;
				activity.selectRedPacketText.setText("不使用");

			} else {
				activity.orderInfo.bonusId = voucher.bonusId;
				activity.selectRedPacketText
						.setText(new StringBuilder(String.valueOf(voucher.typeName))
								.append(" ").append(voucher.formattedMoney)
								.toString());
				// The offset is where formattedMoney starts in the label, just past the name and
				// the space. For a typeName of length 4, the offset is 5.
				AppUtils.highlightFrom(activity.selectRedPacketText, activity.getResources()
						.getColor(R.color.red), voucher.typeName.length() + 1);
			}
		} else {
			final String errorDesc = ApiClient.getErrorDesc(json);
			activity.showShortToast(errorDesc);
		}
	}

	@Override
	public void onError(String errorDesc) {
		activity.dismissLoading();
		activity.showShortToast(errorDesc);
	}

}
