/*
 * Shows the checkout screen for a CheckoutInfo passed in the launching intent. An expandable list
 * groups the items by shop, with an address header and a payment footer, and each group ends with
 * an extra row for choosing shipping. Each user change to shipping, red packet, points or address
 * shows a loading indicator and calls a CheckoutInfo request, passing a handler object built with
 * this activity. refreshView and refreshPaymentSummary redraw everything from orderInfo.
 * Submitting offers the supported payment methods, pay() sends the order, and payWithOrder hands
 * it to a payment SDK or finishes at once.
 */
package com.jalnebex.huilinwj.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.R;
import com.pay.wechat.helper.WechatPayTask;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Bonus;
import com.jalnebex.huilinwj.shop.CheckoutInfo;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;
import com.jalnebex.huilinwj.shop.ShopInfo;
import com.jalnebex.huilinwj.shop.ShoppingCart.CartItem;

/**
 * Handles clicks for the title, header, footer and bottom bar; the shipping rows inside the list
 * use OrderAdapter's own listener instead.
 */
public class OrderCheckActivity extends BaseActivity implements OnClickListener {
	// header
	RelativeLayout rootLayout;
	RelativeLayout titleBar;
	View backBtn;
	TextView titleText;
	
	/**
	 * Looked up on the inflated address header view, not on the activity, because the header is
	 * not part of the content layout.
	 */
	RelativeLayout addressLayout;
	TextView nameText;
	TextView phoneText;
	TextView addressText;
	
	/**
	 * Holds the address header, one group per shop and the payment footer, in that order.
	 */
	ExpandableListView orderList;
	/**
	 * Rebuilt by every setupAdapter call, so it always reflects the current orderInfo.
	 */
	OrderAdapter adapter;
	
	// tail
	Button getCodeBtn;
	/**
	 * Footer views, looked up on the inflated layout_pay view.
	 */
	TextView payTypeText;
	TextView needPayText;
	EditText balanceCodeEdit;
	RelativeLayout payTypeBtn;
	RelativeLayout balanceCodeLayout;
	TextView usePointText;
	CheckBox usePointIcon;
	RelativeLayout usePointBtn;
	TextView selectRedPacketText;
	RelativeLayout useRedPacketBtn;
	EditText messageEdit;
	RelativeLayout freightLayout;
	RelativeLayout useBalanceLayout;
	RelativeLayout usePointsLayout;
	RelativeLayout cashBackLayout;
	RelativeLayout useRedPacketLayout;
	TextView productPriceText;
	TextView freightText;
	TextView useBalanceText;
	TextView usePointsText;
	TextView cashBackText;
	TextView useRedPacketText;
	
	Button submitOrderBtn;
	TextView needPaymentText;
	
	ImageView bottomBarBg;
	
	// data
	CheckoutInfo orderInfo;
	HashMap<String, String> extras;
	/**
	 * Created in bindViews to run 60 000 ms with a tick every 1 000 ms; startCountdown starts it.
	 */
	CountDownTimer countdownTimer;
	/**
	 * pay() sends this as the payment code; it starts null and is assigned outside this class.
	 */
	String payMethodCode = null; // used for payment
	
	/**
	 * When true, submit skips the check that every shop has a shipping method.
	 */
	boolean isService = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen so the static finishWithResult can close it.
		instance = this;
		setContentView(R.layout.activity_order_check);
		
		Intent intent = getIntent();
		// refreshView and the adapter read this without a null check, so the intent must carry
		// "order_info".
		orderInfo = (CheckoutInfo) intent.getSerializableExtra("order_info");
        isService = intent.getBooleanExtra("is_service", false);
		
		// The views must be bound first, because initTitle and refreshView write to them and read
		// footer state.
		bindViews();
		initTitle();
		initViews();
		initData();
		refreshView();
	}
	
	public void bindViews() {
		rootLayout = (RelativeLayout)findViewById(R.id.root);
		titleBar = (RelativeLayout)findViewById(R.id.title_bar);
		backBtn = findViewById(R.id.back_btn);
		titleText = (TextView)findViewById(R.id.title_txt);
		submitOrderBtn = (Button)findViewById(R.id.submit_order_btn);
		orderList = (ExpandableListView)findViewById(R.id.order_list);
		needPaymentText = (TextView)findViewById(R.id.need_payment);
		
		// Both are inflated with no parent, and their child views are taken from them before they
		// are attached to the list.
		View headView = View.inflate(this, R.layout.layout_address_bar, null);
		View tailView = View.inflate(this, R.layout.layout_pay, null);
		
		addressLayout = (RelativeLayout)headView.findViewById(R.id.address_layout);
		nameText = (TextView)headView.findViewById(R.id.name);
		phoneText = (TextView)headView.findViewById(R.id.phone);
		addressText = (TextView)headView.findViewById(R.id.address);

		payTypeBtn = (RelativeLayout)tailView.findViewById(R.id.pay_type_btn);
		payTypeText = (TextView)tailView.findViewById(R.id.pay_type);
		needPayText = (TextView)tailView.findViewById(R.id.need_pay_txt);
		getCodeBtn = (Button)tailView.findViewById(R.id.get_code_btn);
		balanceCodeEdit = (EditText)tailView.findViewById(R.id.balance_code);
		balanceCodeLayout = (RelativeLayout)tailView.findViewById(R.id.balance_code_layout);
		usePointBtn = (RelativeLayout)tailView.findViewById(R.id.use_point_btn);
		usePointText = (TextView)tailView.findViewById(R.id.use_point_txt);
		usePointIcon = (CheckBox)tailView.findViewById(R.id.use_point_icon);
		useRedPacketBtn = (RelativeLayout)tailView.findViewById(R.id.use_red_packet_btn);
		selectRedPacketText = (TextView)tailView.findViewById(R.id.select_red_packet);
		messageEdit = (EditText)tailView.findViewById(R.id.message);

		freightLayout = (RelativeLayout)tailView.findViewById(R.id.freight_txt_layout);
		useBalanceLayout = (RelativeLayout)tailView.findViewById(R.id.use_balance_txt_layout);
		usePointsLayout = (RelativeLayout)tailView.findViewById(R.id.use_points_txt_layout);
		cashBackLayout = (RelativeLayout)tailView.findViewById(R.id.cash_back_txt_layout);
		useRedPacketLayout = (RelativeLayout)tailView.findViewById(R.id.use_red_packet_txt_layout);
		
		productPriceText = (TextView)tailView.findViewById(R.id.product_price_txt);
		freightText = (TextView)tailView.findViewById(R.id.freight_txt);
		useBalanceText = (TextView)tailView.findViewById(R.id.use_balance_txt);
		usePointsText = (TextView)tailView.findViewById(R.id.use_points_txt);
		cashBackText = (TextView)tailView.findViewById(R.id.cash_back_txt);
		useRedPacketText = (TextView)tailView.findViewById(R.id.use_red_packet_txt);
		
		bottomBarBg = (ImageView)findViewById(R.id.bottom_bar_bg);
		
		// Added here, before setupAdapter calls setAdapter, since older ListView versions require
		// header and footer views to be added before the adapter.
		orderList.addHeaderView(headView);
		orderList.addFooterView(tailView);
		
		balanceCodeLayout.setVisibility(View.GONE);
		// The checkbox is not clickable, so a tap reaches usePointBtn, whose togglePoints asks the
		// server first; the checkbox itself only changes through code.
		usePointIcon.setClickable(false);

		// init listeners
		orderList.setOnGroupClickListener(new OrderCheckGroupClickListener(this));
		orderList.setOnChildClickListener(new OrderCheckChildClickListener(this));
		
		countdownTimer = new OrderCheckCountDownTimer(this, 60 * 1000, 1000);
		
		backBtn.setOnClickListener(this);
		submitOrderBtn.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		useRedPacketBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		payTypeBtn.setOnClickListener(this);
		usePointBtn.setOnClickListener(this);
	}
	
	public void initTitle() {
		titleText.setText(R.string.order_check);
		backBtn.setVisibility(View.VISIBLE);
		
		// points
		float usePointsValue = 0.0f;
		// If usedIntegral is missing or not a number, the exception is logged and the value stays
		// 0, which hides the points row.
		try {
			usePointsValue = Float.parseFloat(orderInfo.usedIntegral);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (usePointsValue > 0) {
			// For example, usedIntegral "200" and usedAmount "2.00" give "可使用200积分抵用2.00元".
			usePointText.setText("可使用" + orderInfo.usedIntegral + "积分抵用" + orderInfo.usedAmount + "元");
		} else {
			usePointBtn.setVisibility(View.GONE);
		}
	}

	public void refreshView() {
		showAddress();
		setupAdapter();
		
		// 消除有些店铺没有运送方式数据的情况
		// Every shop without a shipping method gets the flat one in a single request, so no request
		// carries a selection that another one in flight is about to change.
		if (orderInfo.getFlatShippingId() >= 0) {
			// The clone keeps the original ids intact so the comparison below can tell whether any
			// shop was filled in; for example, ids {3, x} with no selected method for group 1 and
			// a flat id of 5 become {3, 5}.
			int[] selectedShippings = orderInfo.selectedShippingIds.clone();
			for (int i = 0; i < adapter.getGroupCount(); i ++) {
				if (orderInfo.getSelectedShipping(i) == null) {
					selectedShippings[i] = orderInfo.getFlatShippingId();
				}
			}
			// A request is sent only when at least one id was replaced; if every shop already has
			// a method, no loading indicator appears.
			if (!Arrays.equals(selectedShippings, orderInfo.selectedShippingIds)) {
				showLoading("");
				orderInfo.selectShipping(this, selectedShippings, new OrderCheckShippingHandler(this, selectedShippings));
			}
		}
		
		Bonus bonus = orderInfo.getSelectedBonus();
		if (bonus != null) {
			selectRedPacketText.setText(bonus.typeName + " " + bonus.formattedMoney);
			// The highlight starts after the type name and its following space, so only the money
			// part is red; a four-character type name highlights from index 5.
			AppUtils.highlightFrom(selectRedPacketText, getResources().getColor(R.color.red), bonus.typeName.length() + 1);
		} else {
			selectRedPacketText.setText("不使用");
		}
		
		// Every refresh clears the points checkbox, so after any reload points count as unused
		// until togglePoints runs again.
		if (usePointIcon.isChecked()) {
			usePointIcon.setChecked(false);
		}
		
		refreshPaymentSummary();
	}
	
	public void setupAdapter() {
		adapter = new OrderAdapter();
		orderList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// All groups are expanded so that each shop's products and its shipping row are visible
		// without a tap.
		for (int i = 0; i < adapter.getGroupCount(); i ++) {
			orderList.expandGroup(i);
		}
	}
	
	public void showAddress() {
		if (orderInfo != null && orderInfo.consignee != null) {
			nameText.setText(orderInfo.consignee.consignee);
			phoneText.setText(orderInfo.consignee.mobile);
			// The four address parts are joined with no separator between them.
			addressText.setText(orderInfo.consignee.province + orderInfo.consignee.city + orderInfo.consignee.district + orderInfo.consignee.detailAddress);
		} else {
			nameText.setText("您暂未设置收货地址");
			phoneText.setText("");
			addressText.setText("点击添加收货地址");
		}
	}
	
	public void submit() {
		if (orderInfo.consignee == null) {
			showShortToast("请输入收货信息");
			return;
		}
		// An empty or missing goods list stops submission with a longer toast asking the user to
		// reload.
		if (orderInfo == null || orderInfo.shopGoods == null || orderInfo.shopGoods.size() == 0) {
			showLongToast("请确认有联网，返回上一级界面重新进来以获取下单物品");
			return;
		}
		if (! isService) {
			for (int i = 0; i < orderInfo.selectedShippingIds.length; i++) {
				// An id of -1 marks a shop with no shipping method chosen; service orders skip
				// this check.
				if (orderInfo.selectedShippingIds[i] == -1) {
					showShortToast("请选择上门自提或示例快递");
					return;
				}
			}
		}
		
		ArrayList<CheckoutInfo.PaymentMethod> methods = new ArrayList<CheckoutInfo.PaymentMethod>();
		for (int i = 0; i < orderInfo.paymentMethods.size(); i++) {
			CheckoutInfo.PaymentMethod method = orderInfo.paymentMethods.get(i);
			// Only these four codes are offered; any other method from the server is dropped, and
			// the dialog keeps the server's order.
			if (method.payCode.equals("balance")
					|| method.payCode.equals("cod")
					|| method.payCode.equals("alipay")
					|| method.payCode.equals("wxpay")
			) {
				methods.add(method);
			}
		}
		
		String[] methodNames = new String[methods.size()];
		for (int i = 0; i < methods.size(); i++) {
			methodNames[i] = methods.get(i).payName;
		}
		
		Builder builder = new Builder(this);
		builder.setTitle("请选择");
		// The listener receives the filtered list, so a dialog index maps into methods, not into
		// orderInfo.paymentMethods.
		builder.setItems(methodNames, new OrderCheckPaymentClickListener(this, methods));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void showRedPacketChoice() {
		String[] items = null;
		// Item 0 always means no red packet; the second item appears only when the user has at
		// least one bonus.
		if (orderInfo.bonuses.size() == 0) {
			items = new String[]{"不使用"};
		} else {
			items = new String[]{"不使用", "使用已有红包"};
		}
		Builder builder = new Builder(this);
		builder.setTitle("请选择");
		builder.setItems(items, new OrderCheckVoucherClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void showRedPacketList() {
		int bonusesCount = orderInfo.bonuses.size();
		if (bonusesCount != 0) {
			String[] items = new String[bonusesCount];
			for (int i = 0; i < bonusesCount; i ++) {
				Bonus info = orderInfo.bonuses.get(i);
				items[i] = info.typeName + "(" + info.formattedMoney + ")";
			}
	
			Builder builder = new Builder(this);
			builder.setTitle("请选择红包");
			// Rows come from RedPacketAdapter, and the click listener receives the chosen
			// position.
			builder.setAdapter(new RedPacketAdapter(this), new VoucherSelectClickListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			// With no bonuses, a toast is shown instead of an empty dialog.
			showShortToast("您还没有红包");
		}
	}
	
	public void applyRedPacket(Bonus bonus) {
		// A null bonus is sent as id 0, which clears the red packet for the order.
		int bonusId = 0;
		if (bonus != null) {
			bonusId = bonus.bonusId;
		}
		
		showLoading("");
		// The callback also receives the Bonus object, so it can tell the chosen packet apart from
		// no packet (null).
		CheckoutInfo.changeBonus(this, bonusId, new OrderCheckVoucherCallback(this, bonus));
	}
	
	public void refreshPaymentSummary() {
        // Balance
        if (orderInfo.surplus > 0) {
        	useBalanceText.setText("-" + orderInfo.surplusFormated);
        	useBalanceLayout.setVisibility(View.VISIBLE);
        } else {
        	useBalanceLayout.setVisibility(View.GONE);
        }
        
        // Integral
        if (orderInfo.integral > 0) {
        	usePointsText.setText("-" + orderInfo.integralFormated);
        	usePointsLayout.setVisibility(View.VISIBLE);
        } else {
        	usePointsLayout.setVisibility(View.GONE);
        }
        
        // Bonus
        if (orderInfo.bonusAmount > 0) {
        	useRedPacketText.setText("-" + orderInfo.bonusFormated);
        	useRedPacketLayout.setVisibility(View.VISIBLE);
        } else {
        	useRedPacketLayout.setVisibility(View.GONE);
        }
        
        // Freight
        productPriceText.setText(orderInfo.goodsPriceFormated);
        freightText.setText(orderInfo.shippingFeeFormated);
        // The same formatted total is shown in both the bottom bar and the footer.
        needPaymentText.setText("应付款：" + orderInfo.amountFormated);
        needPayText.setText("(待付款：" + orderInfo.amountFormated + ")");
	}
	
	public void pay() {
		// The message field's text is sent as the memo argument of submitOrder.
		String memo = messageEdit.getText().toString();
		showLoading("");
		// Points use is taken from the checkbox, which refreshView clears, so only a toggle made
		// after the last refresh is sent.
		orderInfo.submitOrder(this, payMethodCode, "", usePointIcon.isChecked(), extras, memo, new OrderCheckLoadCallback(this));
	}
	
	public void payWithOrder(JSONObject obj) {
		try {
			// Expects order_parent_sn at the top level and desc, order_amount and pay_code under
			// order_info; the description is used as both subject and body.
			String orderParentSn = obj.getString("order_parent_sn");
			JSONObject infoObj = obj.getJSONObject("order_info");
			String subject = infoObj.getString("desc");
			String body = subject;
			String price = infoObj.getString("order_amount");
			String payCode = infoObj.getString("pay_code");
			if (payCode.equals("alipay")) {
				com.alipay.sdk.h.a_2.a(this).a(orderParentSn, subject, body, price, "http://shop.example/api/alipay_notify_url.php", new OrderCheckPayResultListener(this));
			} else if (payCode.equals("wxpay")) {
				// The amount is scaled by 100 and rounded half up; "19.99" gives 1998.999… + 0.5 =
				// 1999.499…, cast to 1999, where plain truncation would give 1998.
				double totalAmount = Double.parseDouble(price);
				WechatPayTask.getInstance(this).pay(orderParentSn, subject, (int)((totalAmount * 100) + 0.5), "http://shop.example/api/weixin_notify_url.php");
			} else {
				// Any other pay code needs no external payment step, so the screen closes with
				// RESULT_OK.
				showShortToast("提交成功");
				finishWithResult();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setShippingType(int groupPosition, int sendType) {
		// The shipping ids are cloned so the current selection stays unchanged until the server
		// answers; the handler receives the ids sent, to keep on success.
		int[] selectedShippings = orderInfo.selectedShippingIds.clone();
		// groupPosition indexes selectedShippingIds in the same order as the shop groups in
		// shopGoods.
		selectedShippings[groupPosition] = sendType;
		showLoading("");
		orderInfo.selectShipping(this, selectedShippings, 
				new OrderCheckShippingHandler(this, selectedShippings));
	}
	
	public void startCountdown() {
		// The button is disabled while the countdown runs so another code cannot be requested
		// during it.
		getCodeBtn.setEnabled(false);
		countdownTimer.start();
	}
	
	public void togglePoints() {
		boolean usePoint = usePointIcon.isChecked();
		showLoading("");
		// The request asks for the opposite of the current state, while the handler receives the
		// state from before the change.
		orderInfo.useIntegral(this, !usePoint, new OrderCheckPointHandler(this, usePoint));
	}
	
	public void sendSmsCode() {
		showLoading("");
		// The code goes to orderInfo.mobilePhone, along with the sid from the app settings.
		CheckoutInfo.requestSmsCode(this, orderInfo.mobilePhone, getHuiLinApp().settings.sid, new OrderCheckPayHandler(this));
	}
	
	/**
	 * Holds only the most recently created screen; it is cleared by finishWithResult and
	 * onDestroy.
	 */
	private static OrderCheckActivity instance;
	/**
	 * Static so code without a reference to the activity can close it; the null check makes
	 * repeated calls do nothing.
	 */
	public static void finishWithResult() {
		if (instance != null) {
			instance.setResult(RESULT_OK);
			instance.finish();
			instance = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 0 matches requestAddress, used when opening address selection; the order is reloaded
			// so the new consignee and prices show.
			if (requestCode == 0) {
				// returned from address selection
				showLoading("");
				CheckoutInfo.checkOrder(this, new OrderRefreshCallback(this));
			} else if (requestCode == 1) {
				// 1 matches requestRedPacket; a RESULT_OK from that request closes this screen
				// with RESULT_OK as well.
				finishWithResult();
			}
		}
	}
	
	@Override
	public void initViews() {
		// load title background
        IndexIcon[] icons = getHuiLinApp().menuItems;
        // The first menu item's alternate image, if any, becomes the title bar background.
        if (icons != null && icons.length >= 1) {
	        if (icons[0].alternateImage != null) {
	        	titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
			}
        }
	}

	@Override
	public void initData() {
		// load bottombar background
        IndexIcon[] icons = getHuiLinApp().menuItems;
        if (icons != null) {
	        // The third menu item's alternate image, if any, becomes the bottom bar background;
	        // fewer than three items leave the default.
	        if (icons.length >= 3 && icons[2].alternateImage != null) {
	        	bottomBarBg.setImageDrawable(DrawableCache.getInstance().getDrawable(icons[2].alternateImage));
			}
        }
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back_btn:
			this.finish();
			break;
		// The submit button and the pay type row both open the payment method dialog.
		case R.id.submit_order_btn:
			submit();
			break;
		case R.id.address_layout:
			Intent intent = new Intent(this, AddressManageActivity.class);
			// The current consignee's address id is passed, when one exists, so the address list
			// can mark it.
			intent.putExtra("open_type", 1);
			if (orderInfo.consignee != null) {
				intent.putExtra("selected_id", orderInfo.consignee.addressId);
			}
			// requestAddress is 0, the value onActivityResult checks to reload the order.
			startActivityForResult(intent, requestAddress);
			break;
		case R.id.pay_type_btn:
			submit();
			break;
		case R.id.get_code_btn:
			sendSmsCode();
			break;
		case R.id.use_point_btn:
			togglePoints();
			break;
		case R.id.use_red_packet_btn:
			showRedPacketChoice();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, finishWithResult does nothing until another instance registers itself.
		instance = null;
	}
	
	/**
	 * These values match the literals 0 and 1 checked in onActivityResult.
	 */
	final int requestAddress = 0;
	final int requestRedPacket = 1;
	long timestamp = 0L;
	
	/**
	 * Each group is one shop's list from shopGoods; its children are that shop's items plus one
	 * final shipping row. It also handles clicks on those shipping rows.
	 */
	class OrderAdapter extends BaseExpandableListAdapter implements OnClickListener {
		final OrderCheckActivity activity = OrderCheckActivity.this;
		
		private static final int VIEW_TYPE_PRODUCT = 0;
		private static final int VIEW_TYPE_SHIPPING = 1;
		/**
		 * With two child types, recycled views are only reused for rows of the same type, so each
		 * holder cast matches its layout.
		 */
		private static final int VIEW_TYPE_COUNT = 2;
        
        private static final int PLACEHOLDER_ID = 10000;
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getChildItem(groupPosition, childPosition);
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return getGroupTitle(groupPosition);
		}
		
		@Override
		public int getGroupCount() {
			// With no order there are no groups, so every other method is only reached with
			// orderInfo set.
			return orderInfo != null ? orderInfo.shopGoods.size() : 0;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			if (orderInfo != null) {
				// 最后添加一个hack的商品, 其实是配送方式
				return orderInfo.shopGoods.get(groupPosition).size() + 1;
			} else {
				return 0;
			}
		}
		
		public String getGroupTitle(int groupPosition) {
			if (orderInfo != null) {
				// The title is the first item's shopName, so each group needs at least one item.
				return orderInfo.shopGoods.get(groupPosition).get(0).shopName;
			} else {
				return null;
			}
		}
		
		public CartItem getChildItem(int groupPosition, int childPosition) {
			CartItem item = null;
			// The extra last position returns the group's first item, so the shipping row can read
			// shopId and generalStore; in a group of two items, positions 0 and 1 are products and
			// position 2 returns item 0.
			if (childPosition == getChildrenCount(groupPosition) - 1) {
				if (orderInfo != null) {
					item = orderInfo.shopGoods.get(groupPosition).get(0);
				}
			} else {
				if (orderInfo != null) {
					item = orderInfo.shopGoods.get(groupPosition).get(childPosition);
				}
			}
			return item;
		}
		
		public boolean isSelfPickup(int groupPosition) {
			CartItem item = getChildItem(groupPosition, 0);
			// Reads generalStore from the group's first item; showShippingDialog uses it to leave
			// out the cac method.
			return item != null ? item.generalStore : false;
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			// Every id is 0 and hasStableIds is false, so the list cannot track rows by id.
			return 0;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		
		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder;
			// A new view gets a GroupHolder in its tag; a recycled view reuses the one stored
			// there.
			if (convertView == null) {
				convertView = View.inflate(OrderCheckActivity.this, R.layout.layout_order_check_item_group, null);
				holder = new GroupHolder();
				
				holder.storeNameText = (TextView)convertView.findViewById(R.id.store_name);
				
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder)convertView.getTag();
			}
			
			String title = getGroupTitle(groupPosition);
			holder.storeNameText.setText(title);
			
			return convertView;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			
			ProductHolder productHolder = null;
			ShippingHolder shippingHolder = null;
			
			if (convertView == null) {
				if (getChildType(groupPosition, childPosition) == VIEW_TYPE_PRODUCT) {
					convertView = View.inflate(OrderCheckActivity.this, R.layout.layout_order_check_item_child_product, null);
					productHolder = new ProductHolder();
					productHolder.thumbImage = (ImageView)convertView.findViewById(R.id.thumb);
					productHolder.productNameText = (TextView)convertView.findViewById(R.id.product_name);
					productHolder.productPriceText = (TextView)convertView.findViewById(R.id.product_price);
					productHolder.totalPriceText = (TextView)convertView.findViewById(R.id.total_price);
					                   
					convertView.setTag(productHolder);
				} else {
					convertView = View.inflate(OrderCheckActivity.this, R.layout.layout_order_check_item_child_send, null);
					shippingHolder = new ShippingHolder();
					shippingHolder.storeAddressText = (TextView)convertView.findViewById(R.id.store_address);
					shippingHolder.freightText = (TextView)convertView.findViewById(R.id.freight);
					shippingHolder.storeAddressLayout = (LinearLayout)convertView.findViewById(R.id.store_address_layout);
					shippingHolder.sendBtn = (RelativeLayout)convertView.findViewById(R.id.send_btn);
					// The listener is set once when the row is inflated; the tag set below on each
					// bind tells it which group a recycled row now shows.
					shippingHolder.sendBtn.setOnClickListener(this);
					
					convertView.setTag(shippingHolder);
				}
			} else {
				if (getChildType(groupPosition, childPosition) == VIEW_TYPE_PRODUCT) {
					productHolder = (ProductHolder)convertView.getTag();
				} else {
					shippingHolder = (ShippingHolder)convertView.getTag();
				}
			}
			
			CartItem item = getChildItem(groupPosition, childPosition);
			
			if (getChildType(groupPosition, childPosition) == VIEW_TYPE_PRODUCT) {
				productHolder.productNameText.setText(item.goodsName);
				productHolder.productPriceText.setText(item.goodsPrice + "×" + item.number);
				productHolder.totalPriceText.setText(item.subtotalText);
				
				// 设置缩略图
				ImageView imageView = productHolder.thumbImage;
				item.loadImage(OrderCheckActivity.this, new OrderCheckImageCallback(this, imageView));
			} else {
				shippingHolder.sendBtn.setTag(groupPosition);
				
				// generalStore shops hide the store address; others look up the shop, with an
				// empty address when it is not found.
				if (item.generalStore) {
					shippingHolder.storeAddressLayout.setVisibility(View.GONE);
				} else {
					shippingHolder.storeAddressLayout.setVisibility(View.VISIBLE);
					ShopInfo shopInfo = ShopInfo.findShopById(OrderCheckActivity.this, item.shopId);
					shippingHolder.storeAddressText.setText(shopInfo != null ? shopInfo.shopAddress : "");
				}
				
				CheckoutInfo.ShippingMethod occ = orderInfo.getSelectedShipping(groupPosition);
				if (occ == null) {
					shippingHolder.freightText.setText("未选择");
				} else {
					double price = 0;
					// The "cac" code is always shown as free; any other method shows the shop's
					// shipping price for this group.
					if (occ.shippingCode.equals("cac")) {
						price = 0;
					} else {
						price = orderInfo.getShopPrice(groupPosition);
					}
					String freightPrice = "";
					if (price == 0) {
						freightPrice = " 免运费";
					} else {
						// A price of 8.5, for example, becomes " ￥8.50"; zero shows the
						// free-shipping text instead.
						freightPrice = String.format(" ￥%.2f", price);
					}
					shippingHolder.freightText.setText(occ.shippingName + freightPrice);
					// The highlight starts right after the method name, so the leading space and
					// the price are red.
					AppUtils.highlightFrom(shippingHolder.freightText, getResources().getColor(R.color.red), occ.shippingName.length());
				}
			}
			
			return convertView;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			// Only the last position is the shipping row; every earlier position is a product.
			if (childPosition < getChildrenCount(groupPosition) - 1) {
				return VIEW_TYPE_PRODUCT;
			} else {
				return VIEW_TYPE_SHIPPING;
			}
		}
		
		@Override
		public int getChildTypeCount() {
			return VIEW_TYPE_COUNT;
		}
		
		class GroupHolder {
			TextView storeNameText;
		}
		
		class ProductHolder {
			ImageView thumbImage;
			TextView productNameText;
			TextView productPriceText;
			TextView totalPriceText;
		}

		class ShippingHolder {
			TextView storeAddressText; 
			TextView freightText;
			LinearLayout storeAddressLayout;
			RelativeLayout sendBtn;
		}
		
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// The tag is the group position stored in getChildView; only send_btn rows are given
			// this listener.
			int index = (Integer) v.getTag();
			switch (viewId) {
			case R.id.send_btn:
				showShippingDialog(index);
				break;
			default:
				break;
			}
		}
		
		public void showShippingDialog(int groupPosition) {
			boolean isSelfPickup = isSelfPickup(groupPosition);
			
			int cacShippingId = orderInfo.getCacShippingId();
			
			ArrayList<CheckoutInfo.ShippingMethod> methods = new ArrayList<CheckoutInfo.ShippingMethod>();
			for (int i = 0; i < orderInfo.shippingMethods.size(); i++) {
				CheckoutInfo.ShippingMethod occ = orderInfo.shippingMethods.get(i);
				// For groups where isSelfPickup is true, the method whose id matches
				// getCacShippingId is left out of the choices.
				if (isSelfPickup && occ.shippingId == cacShippingId) {
					continue;
				}
				methods.add(occ);
			}
			
			String[] allSendTypeArray = new String[methods.size()];
			for (int i = 0; i < methods.size(); i++) {
				CheckoutInfo.ShippingMethod occ = methods.get(i);
				double price = 0;
				// Here the cac method is found by id, while getChildView finds it by its "cac"
				// code; either way its price shows as free.
				if (occ.shippingId == cacShippingId) {
					price = 0;
				} else {
					price = orderInfo.getShopPrice(groupPosition);
				}
				String freightPrice = "";
				if (price == 0) {
					freightPrice = "(免运费)";
				} else {
					freightPrice = String.format("(￥%.2f)", price);
				}
				allSendTypeArray[i] = occ.shippingName + freightPrice;
			}
			
			Builder builder = new Builder(OrderCheckActivity.this);
			builder.setTitle("请选择");
			// The listener receives the filtered list, so a dialog index maps into methods rather
			// than orderInfo.shippingMethods.
			builder.setItems(allSendTypeArray, new OrderCheckCouponClickListener(this, groupPosition, methods));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
}
