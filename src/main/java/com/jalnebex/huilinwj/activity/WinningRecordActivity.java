/*
 * Shows the user's lottery prize records in a list. onCreate reads an optional lottery activity
 * id, wires the views, tints the title bar and then loads the records. It loads one activity's
 * records when an id was given, and the full history otherwise. RecordAdapter draws each record by
 * its type. An OK result with request code 0 and a record id marks the matching record and redraws
 * the row.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.LotteryRecord;

import java.util.ArrayList;

public class WinningRecordActivity extends BaseActivity implements View.OnClickListener {

	// constants
	final int UPDATE_ADAPTER = 0;

	// controls
	RelativeLayout titleBar;
	View backButton;
	TextView titleText;
	ListView listView;

	// variables
	int lotteryActId;
	/**
	 * The adapter is created in findViews with no items, so the list stays empty until records are
	 * set on it.
	 */
	RecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winning_record);

		// intent
		Intent intent = this.getIntent();
		// The id is -1 when the extra is absent, which loadRecords treats as a request for the
		// full history.
		lotteryActId = intent.getIntExtra("luck_act_id", -1);

		// findViews must run before initTitle and initViews, which use titleText, backButton and
		// titleBar found here.
		findViews();
		initTitle();
		initViews();

		// data
		loadRecords();
	}

	public void findViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backButton = findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_txt);

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new WinningRecordItemClickListener(this));

		adapter = new RecordAdapter();
		listView.setAdapter(adapter);

		backButton.setOnClickListener(this);
	}
	
	public void initTitle() {
		titleText.setText(R.string.winning_record);
		backButton.setVisibility(View.VISIBLE);
	}
	
	public void loadRecords() {
		showLoading("");
		// Any id of 0 or more selects one activity's records, and the two branches use different
		// callbacks.
		if (lotteryActId >= 0) {
			LotteryRecord.loadRecords(this, lotteryActId, new WinningRecordCallback(this));
		} else {
			LotteryRecord.loadHistoryRecords(this, new WinningRecordRefreshCallback(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 0 is handled; a record id below 0 changes nothing.
		if (resultCode == RESULT_OK && requestCode == 0) {
			int recordId = data.getIntExtra("record_id", -1);
			if (recordId >= 0) {
				// Marking changes the record in place, so notifyDataSetChanged is needed to redraw
				// its button text.
				adapter.markDelivered(recordId);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void initViews() {
		// The title bar takes the first menu item's alternate image when one exists; otherwise the
		// layout's own background stays.
		IndexPage.IndexIcon[] indexIcon = getHuiLinApp().menuItems;
		if (indexIcon != null && indexIcon.length >= 1) {
			if (indexIcon[0].alternateImage != null) {
				Drawable bgDrawable = DrawableCache.getInstance().getDrawable(indexIcon[0].alternateImage);
				titleBar.setBackgroundDrawable(bgDrawable);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		}
	}
	
	/**
	 * Adapter over LotteryRecord items; a null list counts as empty, so getItemAt is not reached
	 * by the list in that case.
	 */
	class RecordAdapter extends BaseAdapter {

		ArrayList<LotteryRecord> items;

		/**
		 * Holds a row's child views so that recycled rows skip repeated findViewById lookups.
		 */
		class ViewHolder {
			RelativeLayout infoLayout;
			TextView timeView;
			TextView typeView;
			TextView nameView;
			TextView subNameView;
			TextView tipsView;
			TextView actionButton;
		}

		@Override
		public Object getItem(int position) {
			return this.getItemAt(position);
		}

		public void setItems(ArrayList<LotteryRecord> items) {
			this.items = items;
		}

		public ArrayList<LotteryRecord> getItems() {
			return this.items;
		}

		@Override
		public int getCount() {
			return (items != null) ? items.size() : 0;
		}

		public LotteryRecord getItemAt(int position) {
			return (items != null) ? items.get(position) : null;
		}
		
		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids do not identify records.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, so each field that the type switch below sets has to be set again
			// on every bind to avoid showing another record's state.
			if (convertView == null) {
				convertView = View.inflate(WinningRecordActivity.this, R.layout.layout_winning_record_item, null);
				holder = new ViewHolder();
				holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.info_layout);
				holder.timeView = (TextView) convertView.findViewById(R.id.winning_time);
				holder.typeView = (TextView) convertView.findViewById(R.id.winning_type);
				holder.nameView = (TextView) convertView.findViewById(R.id.winning_name);
				holder.subNameView = (TextView) convertView.findViewById(R.id.winning_sub_name);
				holder.tipsView = (TextView) convertView.findViewById(R.id.winning_tips);
				holder.actionButton = (TextView) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LotteryRecord record = getItemAt(position);
			// Deadlines are compared against this value, so the comparison treats them as epoch
			// seconds.
			long nowSeconds = System.currentTimeMillis() / 1000;
			
			// The colour is reset to white on every bind because the claimable state below turns
			// it red, and a recycled row would otherwise keep that colour.
			holder.actionButton.setTextColor(Color.WHITE);
			holder.timeView.setText("中奖时间"+AppUtils.formatDate(record.awardTime));
			holder.nameView.setText(record.goodsName);
			// A type value other than 1, 2 or 3 matches no case, so only the time, the name and
			// the button colour are updated.
			switch (record.type) {
			// Type 1 greys the row only when hasCsg is false and the deadline has passed. With
			// hasCsg set, the button reads shipped for awardStatus 1 and filled in otherwise;
			// without it, the button reads claim until the deadline and expired after it. Example:
			// a deadline of 1000, a current time of 1001 and no hasCsg give the greyed expired
			// row.
			case 1:
				holder.typeView.setText("填写地址领取奖品");
				holder.subNameView.setText("");
				holder.tipsView.setText("领取时间截止至"+AppUtils.formatDate(record.lotteryDeadline));
				if (!record.hasCsg && record.lotteryDeadline <= nowSeconds) {
					holder.infoLayout.setBackgroundResource(R.drawable.winning_item_entity_bg_unable);
					holder.actionButton.setBackgroundResource(R.drawable.winning_item_entity_btn_unable);
					holder.timeView.setTextColor(getResources().getColor(R.color.winning_item_entity_unable_text_color));
					holder.typeView.setTextColor(getResources().getColor(R.color.winning_item_entity_unable_text_color));
				} else {
					holder.infoLayout.setBackgroundResource(R.drawable.winning_item_entity_bg);
					holder.actionButton.setBackgroundResource(R.drawable.winning_item_entity_btn);
					holder.timeView.setTextColor(getResources().getColor(R.color.winning_item_entity_text_color));
					holder.typeView.setTextColor(getResources().getColor(R.color.winning_item_entity_text_color));
				}
				if (record.hasCsg) {
					if (record.awardStatus == 1) {
						holder.actionButton.setText("已发货");
					} else {
						holder.actionButton.setText("已填写");
					}
				} else {
					if (record.lotteryDeadline > nowSeconds) {
						holder.actionButton.setText("去领取");
						holder.actionButton.setTextColor(getResources().getColor(R.color.winning_item_entity_red_text_color));
					} else {
						holder.actionButton.setText("已失效");
					}
				}
				break;
			// Type 2 shows the minimum order amount and an expiry that includes the time of day,
			// with fixed red-packet styling.
			case 2:
				holder.typeView.setText("悦享商城红包");
				holder.subNameView.setText("订单满"+record.bonusLeastMoney+"元可使用\n（不包含运费）");
				holder.tipsView.setText("有效期至"+AppUtils.formatDateTime(record.bonusDeadline));
				holder.actionButton.setText("去查看");
				holder.infoLayout.setBackgroundResource(R.drawable.winning_item_redpacket_bg);
				holder.actionButton.setBackgroundResource(R.drawable.winning_item_redpacket_btn);
				holder.timeView.setTextColor(getResources().getColor(R.color.winning_item_redpacket_text_color));
				holder.typeView.setTextColor(getResources().getColor(R.color.winning_item_redpacket_text_color));
				break;
			// Type 3 uses fixed texts only, with no deadline check.
			case 3:
				holder.typeView.setText("现金大奖");
				holder.subNameView.setText("");
				holder.tipsView.setText("现金大奖已自动打入账户余额");
				holder.actionButton.setText("去查看");
				holder.infoLayout.setBackgroundResource(R.drawable.winning_item_balance_bg);
				holder.actionButton.setBackgroundResource(R.drawable.winning_item_balance_btn);
				holder.timeView.setTextColor(getResources().getColor(R.color.winning_item_balance_text_color));
				holder.typeView.setTextColor(getResources().getColor(R.color.winning_item_balance_text_color));
				break;
			}
			
			return convertView;
		}

		/**
		 * Sets hasCsg on every record with the given id, scanning the whole list instead of
		 * stopping at the first match.
		 */
		public void markDelivered(int recordId) {
			for (int i = 0; i < items.size(); i++) {
				LotteryRecord record = items.get(i);
				if (record.id == recordId) {
					record.hasCsg = true;
				}
			}
		}

	}

}
