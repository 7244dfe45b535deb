/*
 * Shows the user's account balance and runs a top-up from choosing an amount through starting a
 * payment. On creation it binds the views, styles the title bar and calls loadBalance, which hands
 * a RechargeCallback to the account fetch; showBalance renders a vip-info JSON reply. The confirm
 * button runs submitRecharge, which takes the amount from the grid or the free-entry field and
 * passes it to requestPayMethods. showPayMethodDialog lists the payment methods it is given, and
 * startPayment starts Alipay or WeChat Pay from an order JSON. A static reference to the live
 * instance lets refreshBalance reload the balance from outside the activity.
 */
package com.jalnebex.huilinwj.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.CheckoutInfo;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.UserAccount;
import com.pay.wechat.helper.WechatPayTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Points at the most recently created instance; set in onCreate and cleared in onDestroy, so
	 * it is null whenever no instance is alive.
	 */
	private static RechargeActivity instance;

	RelativeLayout titleBar;
	View backBtn;
	TextView titleTxt;
	TextView balanceText;
	MoneyAdapter moneyAdapter;
	GridView moneyGrid;
	LinearLayout otherMoneyLayout;
	EditText otherMoneyInput;
	Button ensureBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_recharge);
		initViews();
		setupTitle();
		applyTheme();
		loadBalance();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backBtn = findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		balanceText = (TextView) findViewById(R.id.balance);
		moneyGrid = (GridView) findViewById(R.id.money_btn_gridview);
		otherMoneyLayout = (LinearLayout) findViewById(R.id.other_money_layout);
		otherMoneyInput = (EditText) findViewById(R.id.other_money);
		ensureBtn = (Button) findViewById(R.id.ensure_recharge_btn);

		moneyAdapter = new MoneyAdapter();
		moneyGrid.setAdapter(moneyAdapter);
		// The grid's selection is not kept by the GridView itself but in
		// moneyAdapter.selectedIndex, which the listener receives through the activity reference.
		moneyGrid.setOnItemClickListener(new RechargeItemClickListener(this));

		backBtn.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);
	}

	public void setupTitle() {
		titleTxt.setText(R.string.balance_and_points);
		backBtn.setVisibility(View.VISIBLE);
	}

	public void loadBalance() {
		showLoading("");
		UserAccount.fetchVipInfo(this, new RechargeCallback(this));
	}

	/**
	 * A result_code of "success" in any letter case shows total_fee as the raw string, for example
	 * "12.50" shows as ￥12.50; any other code shows the failure text. A missing key throws inside
	 * the try, so the stack trace is printed and the text is left as it was.
	 */
	public void showBalance(JSONObject vipInfo) {
		try {
			String resultCode = vipInfo.getString("result_code");
			if (resultCode.equalsIgnoreCase("success")) {
				String balance = vipInfo.getString("total_fee");
				balanceText.setText("余额：￥" + balance);
			} else {
				balanceText.setText("获取失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offers six fixed labels; the last one, "其他", means the amount is typed into otherMoneyInput.
	 * Index 0 ("10元") is selected at start. Sizes and colours are read from resources once, when
	 * the adapter is built in initViews.
	 */
	class MoneyAdapter extends BaseAdapter {
		int selectedIndex = 0;
		String[] labels = new String[] { "10元", "20元", "30元", "50元", "100元", "其他" };
		int btnWidth = getResources().getDimensionPixelOffset(R.dimen.recharge_act_money_btn_width);
		int btnHeight = getResources().getDimensionPixelOffset(R.dimen.recharge_act_money_btn_height);
		int textSize = 18;
		int selectedColor = getResources().getColor(R.color.orange);
		int normalColor = getResources().getColor(R.color.common_txt_color_333333);

		@Override
		public int getCount() {
			return labels.length;
		}

		public String getLabel(int position) {
			return labels[position];
		}

		@Override
		public Object getItem(int position) {
			return getLabel(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; nothing in this class uses item ids.
			return 0;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		/**
		 * Only stores the index; the highlighted cell changes only when getView runs again for the
		 * visible cells.
		 */
		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Sizing and centring are applied only to newly created cells, because a recycled cell
			// already has them. Text, colour and background are set on every call because a
			// recycled cell may last have shown a different position.
			if (convertView == null) {
				TextView moneyTxt = new TextView(RechargeActivity.this);
				view = moneyTxt;
				moneyTxt.setGravity(Gravity.CENTER);
				moneyTxt.setTextSize(textSize);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(btnWidth, btnHeight);
				moneyTxt.setLayoutParams(lp);
			} else {
				view = convertView;
			}

			TextView moneyTxt = (TextView) view;
			moneyTxt.setText(getLabel(position));
			if (position == selectedIndex) {
				moneyTxt.setTextColor(selectedColor);
				view.setBackgroundResource(R.drawable.recharge_act_money_btn_selected);
			} else {
				moneyTxt.setTextColor(normalColor);
				view.setBackgroundResource(R.drawable.recharge_act_money_btn_unselected);
			}
			return view;
		}
	}

	/**
	 * The same options array goes to the click listener, so the index picked in the dialog refers
	 * to the same strings that were displayed.
	 */
	public void showAmountDialog() {
		String[] options = new String[] { "20", "50", "100", "500", "1000" };
		String host = "http://www.shop.example/";
		if (host.startsWith("http://dev")) {
			options = new String[] { "0.1", "20", "50", "100", "500", "1000" };
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择充值金额");
		builder.setItems(options, new RechargeOptionClickListener(this, options));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void requestPayMethods(String amount) {
		CheckoutInfo.PaymentMethod.loadPaymentList(this, new RechargePaymentListCallback(this, amount));
	}

	/**
	 * An empty list shows a toast and opens no dialog. The names are built in list order, so
	 * dialog row i matches methods2.get(i), which the listener gets together with the amount.
	 */
	public void showPayMethodDialog(ArrayList<CheckoutInfo.PaymentMethod> methods2, String amount) {
		if (methods2.size() == 0) {
			showShortToast("没有合适的支付方式");
			return;
		}
		String[] payNames = new String[methods2.size()];
		for (int i = 0; i < methods2.size(); i++) {
			payNames[i] = methods2.get(i).payName;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择支付方式");
		builder.setItems(payNames, new RechargePaymentMethodClickListener(this, methods2, amount));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Expects an "order" object that has log_id, order_amount and pay_code. Only "alipay" and
	 * "wxpay" start a payment; any other code does nothing. A missing key is caught as
	 * JSONException and printed, and no payment starts.
	 */
	public void startPayment(JSONObject wholeObj) {
		try {
			JSONObject obj = wholeObj.getJSONObject("order");
			String orderId = obj.getString("log_id");
			String amount = obj.getString("order_amount");
			String code = obj.getString("pay_code");
			if (code.equals("alipay")) {
				com.alipay.sdk.h.a_2 alipayTask = com.alipay.sdk.h.a_2.a(this);
				String notifyUrl = "http://www.shop.example/api/alipay_notify_url.php?is_recharging=1";
				// Here the order amount is passed as the original yuan string, not converted to
				// fen as in the WeChat branch.
				alipayTask.a(orderId, "充值", "充值", amount, notifyUrl, new RechargeAlipayResultCallback(this));
			} else if (code.equals("wxpay")) {
				WechatPayTask wxTask = WechatPayTask.getInstance(this);
				// Turns a yuan string into whole fen for WeChat, rounded to the nearest fen: "12.34"
				// gives 1234. A non-numeric amount throws NumberFormatException, which the
				// JSONException catch does not handle.
				int yuan = (int) Math.round(Double.parseDouble(amount) * 100);
				String notifyUrl = "http://www.shop.example/api/weixin_notify_url.php?is_recharging=1";
				wxTask.pay(orderId, "充值", yuan, notifyUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing when no instance is alive; otherwise it reloads on that instance, which shows
	 * the loading indicator again.
	 */
	public static void refreshBalance() {
		if (instance == null) {
			return;
		}
		instance.loadBalance();
	}

	/**
	 * The only check is that the text is non-empty; the string goes on exactly as it was typed or
	 * derived.
	 */
	public void submitRecharge() {
		String amount;
		int selectedItem = moneyAdapter.getSelectedIndex();
		if (selectedItem == moneyAdapter.getCount() - 1) {
			// 其他金额
			amount = otherMoneyInput.getText().toString();
		} else {
			String amountStr = moneyAdapter.getLabel(selectedItem);
			// Drops the one-character unit suffix from a preset label: "50元" becomes "50".
			amount = amountStr.substring(0, amountStr.length() - 1);
		}

		if (amount.length() > 0) {
			requestPayMethods(amount);
		} else {
			showShortToast("请输入充值金额");
		}
	}

	// 设置标题栏背景图
	@Override
	public void applyTheme() {
		// Uses the first menu item's alternateImage as the title-bar background when there is one;
		// otherwise the layout's own background stays.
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

		case R.id.ensure_recharge_btn:
			submitRecharge();
			break;

		default:
			break;
		}
	}
}
