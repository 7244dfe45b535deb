/*
 * Shows the account balance and points above a paged list of account log entries. Every onResume
 * calls refresh, which requests the member info and restarts paging at page 1. The callbacks and
 * the scroll listener are given this activity; showBalance and LogAdapter's setLogs and appendLogs
 * take the data for display. A static reference to the live instance lets other code call
 * refreshInstance. It is set in onCreate and cleared in onDestroy.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.AccountLog;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;
import com.jalnebex.huilinwj.shop.UserAccount;

import java.util.ArrayList;

import org.json.JSONObject;

public class BalancePointsActivity extends BaseActivity implements
		OnClickListener {

	RelativeLayout titleBar;
	View backButton;
	TextView titleText;
	TextView balanceText;
	TextView pointsText;
	ListView logList;
	Button rechargeButton;
	LogAdapter adapter;

	/**
	 * The page to request next and whether more pages may exist; refresh resets both to these
	 * starting values.
	 */
	int page = 1;
	boolean hasMore = true;

	// 当前显示的界面，供外部触发刷新
	private static BalancePointsActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_balance_points);
		findViews();
		setupTitle();
		initViews();
	}

	public void findViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backButton = findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_txt);
		balanceText = (TextView) findViewById(R.id.balance);
		pointsText = (TextView) findViewById(R.id.points);
		logList = (ListView) findViewById(R.id.balance_log_list);
		rechargeButton = (Button) findViewById(R.id.recharge_btn);
		adapter = new LogAdapter();
		logList.setAdapter(adapter);
		logList.setOnScrollListener(new BalancePointsScrollListener(this));
		backButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
	}

	public void setupTitle() {
		titleText.setText(R.string.balance_and_points);
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * hasMore and page are reset before loadLogs, so the log request always asks for page 1.
	 */
	public void refresh() {
		UserAccount.fetchVipInfo(this, new BalancePointsInfoCallback(this));
		hasMore = true;
		page = 1;
		loadLogs();
	}

	/**
	 * Shows a loading indicator, then requests whatever page number the page field holds at that
	 * moment.
	 */
	public void loadLogs() {
		showLoading("");
		AccountLog.loadLogs(this, page, new BalancePointsListCallback(this));
	}

	/**
	 * On a "success" result code (case ignored), shows the total_fee and Integral values; any
	 * other code shows a failure text in both fields. A missing key throws a JSONException, which
	 * is caught and printed, so the previous texts stay.
	 */
	public void showBalance(JSONObject json) {
		try {
			String code = json.getString("result_code");
			if (code.equalsIgnoreCase("success")) {
				String money = json.getString("total_fee");
				String points = json.getString("Integral");
				balanceText.setText("余额：￥" + money);
				pointsText.setText("积分：" + points);
			} else {
				balanceText.setText("获取失败");
				pointsText.setText("获取失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no instance is alive, for example after onDestroy has cleared it.
	 */
	public static void refreshInstance() {
		if (instance != null) {
			instance.refresh();
		}
	}

	public void openRecharge() {
		startActivity(new Intent(this, RechargeActivity.class));
	}

	/**
	 * Refreshing here rather than in onCreate also reloads the data when the user returns from the
	 * recharge screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void initViews() {
		// 标题栏背景使用首个图标的替换图片
		IndexIcon[] list = getHuiLinApp().menuItems;
		if (list != null && list.length >= 1) {
			if (list[0].alternateImage != null) {
				titleBar.setBackgroundDrawable(DrawableCache.getInstance()
						.getDrawable(list[0].alternateImage));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_btn:
			openRecharge();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	class LogAdapter extends BaseAdapter {

		ArrayList<AccountLog> logs;
		int redColor;
		int textColor;

		/**
		 * Replaces the whole list and resolves from resources the two text colors that getView
		 * applies to amounts.
		 */
		public void setLogs(ArrayList<AccountLog> logs) {
			this.logs = logs;
			redColor = getResources().getColor(R.color.red);
			textColor = getResources().getColor(
					R.color.common_txt_color_333333);
		}

		/**
		 * Adds a page of entries to the end, creating the list first if none has been set.
		 */
		public void appendLogs(ArrayList<AccountLog> logs) {
			if (this.logs == null) {
				this.logs = new ArrayList<AccountLog>();
			}
			this.logs.addAll(logs);
		}

		@Override
		public int getCount() {
			return logs != null ? logs.size() : 0;
		}

		public AccountLog getLog(int position) {
			// Returns null instead of throwing for a position past the end.
			return logs != null && logs.size() > position ? logs.get(position)
					: null;
		}

		@Override
		public Object getItem(int position) {
			return getLog(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(BalancePointsActivity.this,
						R.layout.layout_balance_log_item, null);
				viewHolder = new ViewHolder();
				viewHolder.typeText = (TextView) convertView
						.findViewById(R.id.type);
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.time);
				viewHolder.descText = (TextView) convertView
						.findViewById(R.id.desc);
				viewHolder.moneyText = (TextView) convertView
						.findViewById(R.id.money);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			AccountLog log = getLog(position);
			// Type 99 gets the purchase-expense label and, further down, a red amount. Type 4 gets
			// the lottery-income label. Every other value is labeled as recharge income and uses
			// the normal text color.
			if (log.type == 99) {
				viewHolder.typeText.setText("购买支出");
			} else if (log.type == 4) {
				viewHolder.typeText.setText("抽奖收入");
			} else {
				viewHolder.typeText.setText("充值收入");
			}
			viewHolder.timeText.setText(AppUtils.formatDate(log.time));
			viewHolder.descText.setText(log.description);
			viewHolder.moneyText.setText(log.money);
			if (log.type == 99) {
				viewHolder.moneyText.setTextColor(redColor);
			} else {
				viewHolder.moneyText.setTextColor(textColor);
			}
			return convertView;
		}

		class ViewHolder {
			TextView typeText;
			TextView timeText;
			TextView descText;
			TextView moneyText;
		}
	}
}
