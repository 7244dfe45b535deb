/*
 * Shows the user's orders of the type given by the "type" intent extra, loaded page by page, with
 * actions on each order: delete, cancel with a chosen reason, pay with a chosen method, confirm
 * receipt, after-sale return, and an overlay for rating and commenting on each delivered item with
 * uploaded pictures. Server calls go through static methods on Order, CheckoutInfo.PaymentMethod
 * and GoodsComment, each given a callback object bound to this activity and, for row actions, to
 * the row index. Row buttons carry their list position as a view tag, which click handlers use to
 * find the order. A static instance lets refresh() reload the live screen from outside, and it is
 * cleared on destroy.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.adapter.BaseItemAdapter;
import com.jalnebex.huilinwj.adapter.ImageGridAdapter;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.common.PhotoUtil;
import com.jalnebex.huilinwj.shop.CheckoutInfo;
import com.jalnebex.huilinwj.shop.CheckoutInfo.PaymentMethod;
import com.jalnebex.huilinwj.shop.GoodsComment;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.Order;
import com.jalnebex.huilinwj.shop.ShoppingCart;

import java.util.ArrayList;

public class OrderManageActivity extends BaseActivity implements OnClickListener {
	/**
	 * The live activity, set in onCreate and cleared in onDestroy, so refresh() can reach it.
	 */
	static OrderManageActivity sInstance;
	RelativeLayout rootLayout;
	RelativeLayout titleBar;
	View backButton;
	TextView titleText;
	ListView listView;
	OrderAdapter adapter;
	View commentView;
	int orderType;
	/**
	 * The return button stores its order here when it starts a receipt confirmation.
	 */
	Order pendingOrder;		//通过售后按钮确认收货的订单
	/**
	 * Sent with each picture upload in onActivityResult.
	 */
	int commentOrderId;
	/**
	 * The page number passed to the next loadOrders call. It starts at startPage.
	 */
	int page = 1;
	/**
	 * When false, loadOrders sends nothing. refresh() sets it back to true.
	 */
	boolean canLoad = true;
	int selectedIndex = -1;
	final int startPage = 1;
	boolean confirmingReceipt = false;		//确认收货是否由售后按钮发起
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Assigned before the first load so a refresh() arriving during it targets this instance.
		sInstance = this;
		setContentView(R.layout.activity_order_manage);
		initViews();
		showTitle();
		applyTheme();
		// readIntent triggers the first page load, so the list and adapter must already exist.
		readIntent(getIntent());
	}
	
	public void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backButton = findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_txt);
		listView = (ListView) findViewById(R.id.list);
		adapter = new OrderAdapter();
		listView.setAdapter(adapter);
		adapter.bindListView(listView, listView.getHeaderViewsCount());
		adapter.setScrollListener(new OrderManageScrollListener(this));
		listView.setOnItemClickListener(new OrderManageNoOpItemClickListener(this));
		
		backButton.setOnClickListener(this);
	}
	
	public void showTitle() {
		titleText.setText("订单列表");
		backButton.setVisibility(View.VISIBLE);
	}
	
	public void readIntent(Intent intent) {
		// With no extra, the type defaults to 0.
		orderType = intent.getIntExtra("type", 0);
		loadOrders();
	}
	
	public void loadOrders() {
		if (canLoad) {
			// The loading indicator appears only for the first page, so later pages load without
			// it.
			if (page == startPage) {
				showLoading("");
			}
			Order.loadOrderList(this, orderType, page, 
					new OrderListCallback(this));
		}
	}
	
	public void confirmDelete(int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认要删除该订单？删除订单不可撤销");
		// The confirm button passes the row index to OrderDeleteDialogListener. A null negative
		// listener just dismisses the dialog.
		builder.setPositiveButton("确定", 
				new OrderDeleteDialogListener(this, index));
		builder.setNegativeButton("取消", null);
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void cancelOrder(int index) {
		Order order = adapter.getOrder(index);
		// Sends the id of the order at this row to Order.deleteOrder.
		Order.deleteOrder(this, order.orderId, 
				new OrderDeleteCallback(this));
	}
	
	/**
	 * The same dialog is used by the receive button and by the return button on shipped orders.
	 * confirmingReceipt records which one opened it.
	 */
	public void confirmReceive(int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认已经收到商品吗？");
		builder.setPositiveButton("确定", 
				new OrderCancelListener(this, index));
		builder.setNegativeButton("取消", null);
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void receiveOrder(int index) {
		Order order = adapter.getOrder(index);
		Order.confirmReceipt(this, order.orderId, 
				new ReceiveGoodsCallback(this));
	}
	
	public void loadCancelReasons(int index) {
		Order.loadCancelReasons(this, 
				new OptionsLoadCallback(this, index));
	}
	
	public void loadPayMethods(int index) {
		CheckoutInfo.PaymentMethod.loadPaymentList(this, 
				new PaymentListCallback(this, index));
	}
	
	public void showCancelReasons(String[] reasons, int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择取消原因");
		// The listener gets the reasons array so the picked item index can be mapped back to its
		// text.
		builder.setItems(reasons, 
				new OptionDialogListener(this, index, reasons));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void submitCancel(int index, String option) {
		Order order = adapter.getOrder(index);
		Order.cancelOrder(this, order.orderId, option, 
				new OrderCancelCallback(this));
	}
	
	public void showPayMethods(ArrayList<PaymentMethod> methods, int index) {
		// With an empty list, no dialog is shown and nothing happens.
		if (methods.size() != 0) {
			String[] payNames = new String[methods.size()];
			for (int i = 0; i < methods.size(); ++i) {
				PaymentMethod method = methods.get(i);
				// payNames[i] matches methods.get(i), so the listener can map the picked index
				// back to its PaymentMethod.
				payNames[i] = method.payName;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择支付方式");
			builder.setItems(payNames, 
					new PaymentMethodClickListener(this, methods, index));
			
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * Goes back to the first page and allows loading again. It does nothing when no instance is
	 * alive.
	 */
	public static void refresh() {
		if (sInstance != null) {
			sInstance.page = sInstance.startPage;
			sInstance.canLoad = true;
			sInstance.loadOrders();
		}
	}
	
	public void showCommentView(int orderId, int goodsId) {
		// The overlay is built only when none is showing. A second call while it is open is
		// ignored and keeps the first call's order and goods ids.
		if (commentView == null) {
			commentView = View.inflate(this, R.layout.layout_order_comment, null);
			final View[] starImages = new View[5];
			int[] starIds = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, 
					R.id.star5};
			View closeBtn = commentView.findViewById(R.id.close_btn);
			EditText commentEt = (EditText) commentView.findViewById(R.id.comment_et);
			Button submitBtn = (Button) commentView.findViewById(R.id.submit_comment_btn);
			LinearLayout infoLayout = (LinearLayout) commentView.findViewById(R.id.info_layout);
			GridView pictureGallery = (GridView) commentView.findViewById(R.id.img);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 
					LayoutParams.MATCH_PARENT);
			// The overlay fills the root below the title bar.
			params.addRule(RelativeLayout.BELOW, R.id.title_bar);
			ImageGridAdapter galleryAdapter = new ImageGridAdapter(this);
			pictureGallery.setAdapter(galleryAdapter);
			galleryAdapter.showAddButton();
			pictureGallery.setOnItemClickListener(new OrderManageItemClickListener(this));
			
			// One listener handles the stars, the close and submit buttons, the info area and the
			// overlay background. It holds the star views, the text field, the picture adapter and
			// both ids.
			OnClickListener listener = new StarRatingClickListener(this, 
					starImages, commentEt, galleryAdapter, orderId, goodsId);
			for (int i = 0; i < starImages.length; ++i) {
				starImages[i] = commentView.findViewById(starIds[i]);
				// All five stars start selected, so countStars gives 5 unless the user changes
				// them.
				starImages[i].setSelected(true);
				starImages[i].setOnClickListener(listener);
			}
			closeBtn.setOnClickListener(listener);
			infoLayout.setOnClickListener(listener);
			submitBtn.setOnClickListener(listener);
			commentView.setOnClickListener(listener);
			rootLayout.addView(commentView, params);
		}
	}
	
	//返回最后一颗选中星星的序号，没有选中时为1
	public int countStars(View[] views) {
		// The scan runs from the last star back, so the highest selected star decides. If stars
		// 0–2 are selected, the result is 3 whatever the others are.
		for (int i = views.length - 1; i >= 0; --i) {
			View v = views[i];
			if (v.isSelected()) {
				return i + 1;
			}
		}
		return 1;
	}
	
	public void submitComment(int level, String comment, 
			ArrayList<String> paths, int orderId, int goodsId) {
		// TextUtils.isEmpty rejects both null and "", so no request is sent without text.
		if (TextUtils.isEmpty(comment)) {
			showShortToast("请输入评价内容");
		} else {
			GoodsComment.submitComment(this, level, comment, paths, 
					orderId, goodsId, new CommentSubmitCallback(this, orderId, 
							goodsId));
		}
	}
	
	public void hideCommentView() {
		if (commentView != null) {
			rootLayout.removeView(commentView);
			// Clearing the field lets the next showCommentView build a fresh overlay, which resets
			// the stars and pictures.
			commentView = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			// Results for request codes 2000 and 2001 are both handled as images and resolved
			// through PhotoUtil.
			if (requestCode == 2001 || requestCode == 2000) {
				String path = PhotoUtil.getImagePath(this, data);
				Log.e("kke", "path = " + path);
				// The upload is skipped when no path resolves or the overlay was closed in the
				// meantime.
				if (path != null && commentView != null) {
					int orderId = commentOrderId;
					GoodsComment.uploadPicture(this, path, new ImageUploadCallback(this, 
							path, orderId));
				}
			} else if (requestCode == 1 && data != null) {
				int orderId = data.getIntExtra("order_id", -1);
				int returnStatus = data.getIntExtra("return_status", -1);
				// The -1 defaults mark a missing extra. Both values must be present before the
				// row's return status is updated.
				if (orderId >= 0 && returnStatus >= 0) {
					adapter.updateReturnStatus(orderId, returnStatus);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void applyTheme() {
		IndexPage.IndexIcon[] images = getHuiLinApp().menuItems;
		// Only the first title image is used, and only when it has a path.
		if (images != null && images.length >= 1 && images[0].alternateImage != null) {
			titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(images[0].alternateImage));
		}
	}
	
	/**
	 * orders stays null until setOrders, and getCount reports 0 until then.
	 */
	class OrderAdapter extends BaseItemAdapter implements OnClickListener {
		final OrderManageActivity activity = OrderManageActivity.this;
		ArrayList<Order> orders;
		
		public void setOrders(ArrayList<Order> orders) {
			this.orders = orders;
		}
		
		public void addOrders(ArrayList<Order> orders) {
			// setOrders must have been called first, because this appends to the existing list.
			this.orders.addAll(orders);
		}
		
		/**
		 * The item's checked flag is used as "already commented", which GoodsAdapter shows as a
		 * disabled button. The search stops at the first matching goods in the first matching
		 * order.
		 */
		public void markGoodsCommented(int orderId, int goodsId) {
			for (int i = 0; i < orders.size(); ++i) {
				Order order = orders.get(i);
				if (order.orderId == orderId) {
					for (int j = 0; j < order.goods.size(); ++j) {
						ShoppingCart.CartItem item = order.goods.get(j);
						if (item.goodsId == goodsId) {
							item.checked = true;
							return;
						}
					}
				}
			}
		}
		
		public void updateReturnStatus(int orderId, int returnStatus) {
			// No early exit, so every order with this id gets the new status.
			for (int i = 0; i < orders.size(); ++i) {
				Order order = orders.get(i);
				if (order.orderId == orderId) {
					order.returnStatus = returnStatus;
				}
			}
		}
		
		@Override
		public int getCount() {
			return orders != null ? orders.size() : 0;
		}
		
		public Order getOrder(int index) {
			return orders != null ? orders.get(index) : null;
		}

		@Override
		public Object getItem(int position) {
			return getOrder(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			OrderViewHolder holder;
			// Each row is inflated with its own GoodsAdapter once. Later binds only swap that
			// adapter's goods and order id.
			if (convert == null) {
				convert = View.inflate(OrderManageActivity.this, 
						R.layout.layout_order_manage_item, null);
				holder = new OrderViewHolder();
				holder.orderSn = (TextView) convert.findViewById(R.id.order_sn);
				holder.status = (TextView) convert.findViewById(R.id.order_status);
				holder.deleteText = (TextView) convert.findViewById(R.id.delete_order);
				holder.ensureTimeText = (TextView) convert.findViewById(R.id.ensure_time);
				holder.shipMoneyText = (TextView) convert.findViewById(R.id.ship_money);
				holder.redPacketText = (TextView) convert.findViewById(R.id.red_packet);
				holder.scoreText = (TextView) convert.findViewById(R.id.score);
				holder.totalMoneyText = (TextView) convert.findViewById(R.id.totle_money);
				holder.goodsList = (ListView) convert.findViewById(R.id.goods_list);
				holder.cancelButton = (Button) convert.findViewById(R.id.cancel_btn);
				holder.payButton = (Button) convert.findViewById(R.id.pay_btn);
				holder.receiveButton = (Button) convert.findViewById(R.id.ensure_shipped_btn);//确定收货
				holder.returnButton = (Button) convert.findViewById(R.id.return_status_btn);
				holder.goodsList.setAdapter(new GoodsAdapter());
				holder.goodsList.setOnItemClickListener(new OrderItemClickListener(this));
				holder.deleteText.setOnClickListener(this);
				holder.cancelButton.setOnClickListener(this);
				holder.payButton.setOnClickListener(this);
				holder.receiveButton.setOnClickListener(this);
				holder.returnButton.setOnClickListener(this);
				convert.setTag(holder);
			} else {
				holder = (OrderViewHolder) convert.getTag();
			}
			
			Order order = getOrder(position);
			holder.orderSn.setText("订单编号：" + order.orderSn);
			holder.status.setText(order.getOrderStatusText() + "," + 
					order.getPayStatusText() + "," + 
					order.getShippingStatusText());
			holder.deleteText.setText(Html.fromHtml("<u>删除订单</u>"));
			// returnStatus is used directly as an array index, so it must be within the bounds of
			// RETURN_STATUS_TEXTS.
			holder.returnButton.setText(Order.RETURN_STATUS_TEXTS[order.returnStatus]);
			holder.ensureTimeText.setText("确认时间：" + 
					AppUtils.formatDateTime(order.orderTime));
			holder.shipMoneyText.setText(order.formattedShippingFee);
			holder.redPacketText.setText(order.formattedBonus);
			holder.scoreText.setText(order.formattedIntegralMoney);
			holder.totalMoneyText.setText(order.totalFee);
			GoodsAdapter goodsAdapter = (GoodsAdapter) holder.goodsList.getAdapter();
			goodsAdapter.setGoods(order.goods);
			goodsAdapter.setOrderId(order.orderId);
			// The position tags let onClick find the order for whichever control was pressed.
			holder.deleteText.setTag(position);
			holder.cancelButton.setTag(position);
			holder.payButton.setTag(position);
			holder.receiveButton.setTag(position);
			holder.returnButton.setTag(position);
			
			// Recycled rows keep the visibility from their last bind, so every optional control is
			// hidden before the status checks decide what to show.
			holder.deleteText.setVisibility(View.GONE);
			holder.cancelButton.setVisibility(View.GONE);
			holder.payButton.setVisibility(View.GONE);
			holder.receiveButton.setVisibility(View.GONE);
			holder.returnButton.setVisibility(View.GONE);
			holder.ensureTimeText.setVisibility(View.GONE);
			goodsAdapter.setShowComment(false);
			// The first condition that matches wins. An order with shippingStatus 2 shows as
			// completed, with comments, delete and return, even if its orderStatus is also 2.
			// Shipping status 1 or 4 shows receive and return. An unpaid order with orderStatus 1
			// and no "cod" payment shows cancel, pay and the time.
			if (order.shippingStatus == 2) {
				goodsAdapter.setShowComment(true);
				holder.status.setText("订单已完成");
				holder.deleteText.setVisibility(View.VISIBLE);
				holder.returnButton.setVisibility(View.VISIBLE);
			} else if (order.orderStatus == 2) {
				holder.status.setText("订单已取消");
				holder.deleteText.setVisibility(View.VISIBLE);
			} else if (order.shippingStatus == 1 || order.shippingStatus == 4) {
				holder.receiveButton.setVisibility(View.VISIBLE);
				holder.returnButton.setVisibility(View.VISIBLE);
			} else if (order.payStatus == 0 && order.orderStatus == 1
					&& !order.payCode.equals("cod")) {
				holder.cancelButton.setVisibility(View.VISIBLE);
				holder.payButton.setVisibility(View.VISIBLE);
				holder.ensureTimeText.setVisibility(View.VISIBLE);
			}
			
			// The nested list is refreshed after the showComment flag is set, so comment buttons
			// match this order.
			goodsAdapter.notifyDataSetChanged();
			
			return convert;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// The tag is the row position set in getView.
			int index = (Integer) v.getTag();
			switch (viewId) {
			case R.id.delete_order:
				confirmDelete(index);
				break;
			case R.id.cancel_btn:
				loadCancelReasons(index);
				break;
			case R.id.pay_btn:
				loadPayMethods(index);
				break;
			case R.id.return_status_btn:
				Order order = getOrder(index);
				// For a shipped order (status 1 or 4) the return button first confirms receipt,
				// flagging confirmingReceipt and remembering pendingOrder.
				if (order.shippingStatus == 1 || order.shippingStatus == 4) {
					confirmingReceipt = true;
					pendingOrder = order;
					confirmReceive(index);
				} else {
					// Status 0 opens the return request screen. Any other status opens the return
					// details. Both use request code 1, so onActivityResult can write back the new
					// status.
					if (order.returnStatus == 0) {
						Intent intent = new Intent(OrderManageActivity.this, RequestReturnActivity.class);
						intent.putExtra("order", order);
						OrderManageActivity.this.startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent(OrderManageActivity.this, ReturnDetailActivity.class);
						intent.putExtra("return_status", order.returnStatus);
						intent.putExtra("order_id", order.orderId);
						intent.putExtra("order_sn", order.orderSn);
						OrderManageActivity.this.startActivityForResult(intent, 1);
					}
				}
				break;
			case R.id.ensure_shipped_btn:
				// The plain receive button clears the flag left by a return-button confirmation.
				confirmingReceipt = false;
				confirmReceive(index);
				break;
			}
		}
		
		class OrderViewHolder {
			TextView orderSn;
			TextView status;
			TextView deleteText;
			TextView ensureTimeText;
			TextView shipMoneyText;
			TextView redPacketText;
			TextView scoreText;
			TextView totalMoneyText;
			ListView goodsList;
			Button cancelButton;
			Button payButton;
			Button receiveButton;		//确定收货
			Button returnButton;		//订单售后
		}
	}
	
	public class GoodsAdapter extends BaseAdapter implements OnClickListener {
		ArrayList<ShoppingCart.CartItem> goods;
		/**
		 * The order these goods belong to, sent with comment requests.
		 */
		int orderId;
		boolean showComment = false;
		
		public void setGoods(ArrayList<ShoppingCart.CartItem> goods) {
			this.goods = goods;
		}
		
		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}
		
		public void setShowComment(boolean show) {
			showComment = show;
		}

		@Override
		public int getCount() {
			return goods != null ? goods.size() : 0;
		}
		
		public ShoppingCart.CartItem getGoodsAt(int position) {
			return goods != null ? goods.get(position) : null;
		}

		@Override
		public Object getItem(int position) {
			return getGoodsAt(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			GoodsViewHolder holder;
			if (convert == null) {
				convert = View.inflate(OrderManageActivity.this, 
						R.layout.layout_order_goods_item, null);
				holder = new GoodsViewHolder();
				holder.thumb = (ImageView) convert.findViewById(R.id.thumb);
				holder.name = (TextView) convert.findViewById(R.id.name);
				holder.price = (TextView) convert.findViewById(R.id.price);
				holder.commentButton = (Button) convert.findViewById(R.id.comment_btn);
				holder.commentButton.setOnClickListener(this);
				convert.setTag(holder);
			} else {
				holder = (GoodsViewHolder) convert.getTag();
			}
			
			ShoppingCart.CartItem item = getGoodsAt(position);
			ImageView thumb = holder.thumb;
			// The thumbnail is cleared before the asynchronous load so a recycled view does not
			// briefly show the previous item's image.
			thumb.setImageDrawable(null);
			item.loadImage(OrderManageActivity.this, 
					new OrderImageLoadCallback(this, thumb));
			holder.name.setText(item.goodsName);
			holder.price.setText(item.goodsPrice + " × " + item.number);
			holder.commentButton.setTag(position);
			// showComment is set by OrderAdapter for each order bind, so only completed orders
			// show comment buttons.
			if (showComment) {
				holder.commentButton.setVisibility(View.VISIBLE);
				if (!item.checked) {
					holder.commentButton.setEnabled(true);
					holder.commentButton.setText("评价");
				} else {
					holder.commentButton.setEnabled(false);
					holder.commentButton.setText("已评价");
				}
			} else {
				holder.commentButton.setVisibility(View.GONE);
			}
			
			return convert;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			ShoppingCart.CartItem item = getGoodsAt(position);
			// The goods id from the tagged position and this adapter's order id open the comment
			// overlay.
			showCommentView(orderId, item.goodsId);
		}
		
		class GoodsViewHolder {
			ImageView thumb;
			TextView name;
			TextView price;
			Button commentButton;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clearing the static reference stops refresh() from reloading a destroyed activity.
		sInstance = null;
	}
}
