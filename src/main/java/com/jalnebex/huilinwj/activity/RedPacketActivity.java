/*
 * Lists the user's bonuses (red packets) with a status for each, and lets the user add one through
 * a text-input dialog. On creation it binds the views, styles the title bar and asks
 * Bonus.loadBonusList to load the list through a RedPacketCallback. sortPackets orders a list in
 * place with RedPacketComparator, and RedPacketAdapter draws whatever list it holds. The title's
 * right button opens the add dialog.
 */
package com.jalnebex.huilinwj.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Bonus;
import com.jalnebex.huilinwj.shop.IndexPage;

import java.util.ArrayList;
import java.util.Collections;

public class RedPacketActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout titleBar;
	View backBtn;
	View rightBtn;
	TextView titleTxt;
	ListView listView;
	RedPacketAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet);
		initViews();
		setupTitle();
		applyTheme();
		loadPackets();
	}

	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backBtn = findViewById(R.id.back_btn);
		rightBtn = findViewById(R.id.right_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		listView = (ListView) findViewById(R.id.list);

		adapter = new RedPacketAdapter();
		listView.setAdapter(adapter);
		backBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	public void setupTitle() {
		titleTxt.setText(R.string.my_red_packet);
		backBtn.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		// The right button gets the add-address selector as its icon.
		rightBtn.setBackgroundResource(R.drawable.add_address_btn_selector);
	}

	public void loadPackets() {
		Bonus.loadBonusList(this, new RedPacketCallback(this));
	}

	/**
	 * Takes "now" once, in Unix seconds, so every comparison in the sort uses the same instant;
	 * the list is reordered in place.
	 */
	public void sortPackets(ArrayList<Bonus> packets) {
		long currentTime = System.currentTimeMillis() / 1000;
		Collections.sort(packets, new RedPacketComparator(this, currentTime));
	}

	/**
	 * Holds no list until setPackets is called, and until then reports zero rows. setPackets keeps
	 * the caller's reference and does not itself redraw the list.
	 */
	class RedPacketAdapter extends BaseAdapter {

		ArrayList<Bonus> packets;

		@Override
		public int getCount() {
			return packets != null ? packets.size() : 0;
		}

		public Bonus getPacket(int position) {
			// Returns null when no list is set; getView is only asked for positions below
			// getCount, so it gets a real item there.
			return packets != null ? packets.get(position) : null;
		}

		@Override
		public Object getItem(int position) {
			return getPacket(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setPackets(ArrayList<Bonus> packets) {
			this.packets = packets;
		}

		public ArrayList<Bonus> getPackets() {
			return packets;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			RedPacketViewHolder holder = null;
			// Each newly inflated row looks its fields up once and stores them in a holder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				view = View.inflate(RedPacketActivity.this, R.layout.layout_red_packet_item, null);
				holder = new RedPacketViewHolder();
				holder.moneyText = (TextView) view.findViewById(R.id.money);
				holder.usableText = (TextView) view.findViewById(R.id.usable);
				holder.nameText = (TextView) view.findViewById(R.id.name);
				holder.minMoneyText = (TextView) view.findViewById(R.id.min_money);
				holder.timeText = (TextView) view.findViewById(R.id.time);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (RedPacketViewHolder) view.getTag();
			}
			Bonus bonus = getPacket(position);
			holder.nameText.setText(bonus.typeName);
			holder.moneyText.setText("" + bonus.typeMoney);
			// The minimum spend is shown with two decimals, for example 99.5 appears as
			// "满￥99.50…".
			holder.minMoneyText.setText(String.format("满￥%.2f可用（不含运费）", Double.valueOf(bonus.minGoodsAmount)));
			holder.timeText.setText("有效期至 " + AppUtils.formatDateTime(bonus.useEndDate));
			// Used takes precedence over expired. useEndDate is in seconds, so now is divided by
			// 1000: with usedTime 0, useEndDate 1000 and now 2000 the row shows expired. An end
			// time equal to now still counts as usable.
			long currentTime = System.currentTimeMillis() / 1000;
			if (bonus.usedTime > 0) {
				view.setBackgroundResource(R.drawable.redpacket_act_list_item_bg_unable);
				holder.usableText.setText("已使用");
			} else if (bonus.useEndDate < currentTime) {
				view.setBackgroundResource(R.drawable.redpacket_act_list_item_bg_unable);
				holder.usableText.setText("已过期");
			} else {
				view.setBackgroundResource(R.drawable.redpacket_act_list_item_bg);
				holder.usableText.setText("可使用");
			}
			return view;
		}

		class RedPacketViewHolder {
			TextView moneyText;
			TextView usableText;
			TextView nameText;
			TextView minMoneyText;
			TextView timeText;
		}
	}

	/**
	 * The EditText is handed to the OK listener so it can read the text after the click; Cancel
	 * has no listener and only closes the dialog.
	 */
	public void showAddDialog() {
		EditText input = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加红包");
		builder.setView(input);
		builder.setPositiveButton("确定", new RedPacketAddDialogClickListener(this, input));
		builder.setNegativeButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 设置标题栏背景图
	@Override
	public void applyTheme() {
		// Same title-bar theming as the other screens: the first menu item's alternateImage is
		// used when it is present.
		IndexPage.IndexIcon[] styles = getHuiLinApp().menuItems;
		if (styles != null && styles.length >= 1 && styles[0].alternateImage != null) {
			titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(styles[0].alternateImage));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.right_btn:
			showAddDialog();
			break;

		default:
			break;
		}
	}
}
