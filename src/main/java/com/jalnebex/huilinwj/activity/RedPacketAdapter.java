/*
 * List adapter over the checkout order's bonuses, where each row shows the type name with its
 * formatted amount. Unavailable bonuses are greyed out, show their minimum goods amount, and
 * cannot be clicked. Rows read orderInfo.bonuses live, so the adapter must be notified after that
 * list changes.
 */
package com.jalnebex.huilinwj.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.shop.Bonus;

class RedPacketAdapter extends BaseAdapter {

	final OrderCheckActivity activity;

	RedPacketAdapter(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object getItem(int position) {
		return getRedPacket(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so both branches below reset text colour, subtext visibility and
		// background. Without that, a reused row would keep an earlier bonus's styling.
		if (convertView == null) {
			convertView = View.inflate(activity,
					R.layout.layout_order_check_redpackets_item, null);
		}
		final TextView mainTxt = (TextView) convertView
				.findViewById(R.id.main_txt);
		final TextView subTxt = (TextView) convertView
				.findViewById(R.id.sub_txt);
		final Bonus bonus = getRedPacket(position);
		mainTxt.setText(new StringBuilder(String.valueOf(bonus.typeName)).append("(")
				.append(bonus.formattedMoney).append(")").toString());

		if (!bonus.available) {
			mainTxt.setTextColor(activity.getResources().getColor(
					R.color.common_txt_color_333333));
			subTxt.setText("订单金额不满" + bonus.minGoodsAmount + ",不可使用");
			subTxt.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(activity.getResources().getColor(
					R.color.gray3));
		} else {
			mainTxt.setTextColor(activity.getResources().getColor(
					R.color.common_txt_color_000000));
			subTxt.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}

	public Bonus getRedPacket(int position) {
		return activity.orderInfo.bonuses.get(position);
	}

	@Override
	public int getCount() {
		return activity.orderInfo.bonuses.size();
	}

	@Override
	public boolean isEnabled(int position) {
		final Bonus bonus = getRedPacket(position);
		return bonus.available;
	}

}
