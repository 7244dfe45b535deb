/*
 * Lets the user pick goods from the order passed in the "order" intent extra, set how many of each
 * to return, write a reason and attach up to three images, then sends the request through
 * ReturnOrder.submitReturn. onCreate must read the order before initViews, because the goods
 * adapter is filled from order.goods there, and the views must exist before bindData and
 * applyTheme touch them. ReturnItemAdapter keeps a checked flag and a return count for each row in
 * arrays parallel to the goods list, and recomputes the refund total in the list footer on every
 * refresh. The shared click and focus listeners find their row through the position tag each row
 * view carries.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.adapter.ImageGridAdapter;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.common.PhotoUtil;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;
import com.jalnebex.huilinwj.shop.Order;
import com.jalnebex.huilinwj.shop.ReturnOrder;
import com.jalnebex.huilinwj.shop.ReturnOrder.ReturnGoods;
import com.jalnebex.huilinwj.shop.ShoppingCart.CartItem;

import java.util.ArrayList;

public class RequestReturnActivity extends BaseActivity implements
		OnClickListener {

	RelativeLayout titleBar;
	View backBtn;
	TextView titleText;

	TextView orderSnText;
	TextView statusText;

	ListView goodsList;
	EditText msgEdit;
	GridView imageGrid;
	Button submitBtn;

	CheckBox allCheckBox;
	TextView totalMoneyText;

	ReturnItemAdapter itemAdapter;
	ImageGridAdapter imageAdapter;
	
	/**
	 * One instance serves both the header's all-items checkbox and every row checkbox; row
	 * checkboxes carry their list position as tag.
	 */
	OnClickListener checkClickListener = new RequestReturnClickListener(this);
	OnFocusChangeListener focusListener = new RequestReturnFocusListener(this);

	Order order;

	/**
	 * Read in onActivityResult as the grid slot where a returned image path is inserted.
	 */
	int pendingPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_return);

		Intent intent = getIntent();
		order = (Order) intent.getSerializableExtra("order");

		initViews();
		bindData();
		applyTheme();
	}

	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backBtn = findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_txt);

		orderSnText = (TextView) findViewById(R.id.order_sn);
		statusText = (TextView) findViewById(R.id.order_status);
		goodsList = (ListView) findViewById(R.id.goods_list);
		msgEdit = (EditText) findViewById(R.id.msg);
		imageGrid = (GridView) findViewById(R.id.img);
		submitBtn = (Button) findViewById(R.id.submit_btn);

		RelativeLayout listHeader = (RelativeLayout) View.inflate(this,
				R.layout.layout_request_return_list_header, null);
		RelativeLayout listFooter = (RelativeLayout) View.inflate(this,
				R.layout.layout_request_return_list_footer, null);

		allCheckBox = (CheckBox) listHeader.findViewById(R.id.all_check);
		totalMoneyText = (TextView) listFooter
				.findViewById(R.id.total_return_money);

		goodsList.addHeaderView(listHeader);
		goodsList.addFooterView(listFooter);

		itemAdapter = new ReturnItemAdapter();
		// setItems must run before setAdapter: it sizes the flag and count arrays that getView and
		// notifyDataSetChanged index by position.
		itemAdapter.setItems(order.goods);
		goodsList.setAdapter(itemAdapter);

		imageAdapter = new ImageGridAdapter(this);
		// Caps the attached images at three.
		imageAdapter.setMaxCount(3);
		imageAdapter.showAddButton();
		imageGrid.setAdapter(imageAdapter);

		imageGrid.setOnItemClickListener(new RequestReturnItemClickListener(this));

		allCheckBox.setOnClickListener(checkClickListener);
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	public void bindData() {
		titleText.setText("申请退货");

		backBtn.setVisibility(View.VISIBLE);

		orderSnText.setText("订单编号：" + order.orderSn);
		statusText.setText(order.getOrderStatusText() + ","
				+ order.getPayStatusText() + "," + order.getShippingStatusText());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick leaves the grid unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// Either request code yields an image path through PhotoUtil; a null path is ignored.
		if (requestCode == 2001
				|| requestCode == 2000) {
			String file = PhotoUtil.getImagePath(this, data);
			if (file != null) {
				imageAdapter.insertPath(pendingPosition, file);
				imageAdapter.notifyDataSetChanged();
			}
		}
	}

	public void submit() {
		ArrayList<ReturnGoods> selectedItems = itemAdapter
				.getSelectedItems();
		String message = msgEdit.getText().toString();
		ArrayList<String> imgList = imageAdapter.getPaths();

		// Checks run in order: at least one checked item with a positive count, then a non-empty
		// reason; images are optional. Only when both pass does the loading indicator show and the
		// request go out, with its result handled by RequestReturnCallback.
		if (selectedItems.size() == 0) {
			showShortToast("请选择退货商品");
		} else if (TextUtils.isEmpty(message)) {
			showShortToast("请输入申请说明");
		} else {
			showLoading("");
			ReturnOrder.submitReturn(this, selectedItems, message,
					order.orderSn, imgList, new RequestReturnCallback(this));
		}
	}

	public class ReturnItemAdapter extends BaseAdapter {

		ArrayList<CartItem> items;
		/**
		 * Tracks whether every row is checked; toggleItem rescans for it and toggleAll flips it.
		 */
		boolean allChecked;
		/**
		 * checkedFlags[i] and counts[i] describe items.get(i), and both are rebuilt each time
		 * setItems runs.
		 */
		boolean[] checkedFlags;
		int[] counts;

		public ReturnItemAdapter() {
		}

		public void setItems(ArrayList<CartItem> val) {
			items = val;
			checkedFlags = new boolean[items.size()];
			counts = new int[items.size()];
			allChecked = false;
			for (int i = 0; i < items.size(); i++) {
				checkedFlags[i] = false;
				// Each count starts at the full purchased quantity, so a row bought as 3 offers 3
				// until edited.
				counts[i] = items.get(i).number;
			}
		}

		/**
		 * Flips every row to the opposite of the current all-checked state rather than reading the
		 * header checkbox, then refreshes the rows and the total.
		 */
		public void toggleAll() {
			if (allChecked) {
				allChecked = false;
				for (int i = 0; i < checkedFlags.length; i++) {
					checkedFlags[i] = false;
				}
			} else {
				allChecked = true;
				for (int i = 0; i < checkedFlags.length; i++) {
					checkedFlags[i] = true;
				}
			}
			notifyDataSetChanged();
		}

		public void toggleItem(int index) {
			// Checking a row rescans all flags: with rows [on, off, on], checking row 1 makes
			// allChecked true. Unchecking any row clears it directly. The header checkbox is then
			// set to match.
			if (!checkedFlags[index]) {
				checkedFlags[index] = true;
				// all items are checked only if none is left unchecked
				allChecked = true;
				for (int i = 0; i < checkedFlags.length; i++) {
					if (!checkedFlags[i]) {
						allChecked = false;
						break;
					}
				}
			} else {
				checkedFlags[index] = false;
				allChecked = false;
			}
			allCheckBox.setChecked(allChecked);
			notifyDataSetChanged();
		}

		/**
		 * Counts above the purchased quantity are clamped to it (entering 5 for an item bought as
		 * 3 stores 3); lower values, including zero, are kept as given.
		 */
		public void setCount(int index, int count) {
			int max = items.get(index).number;
			if (count > max) {
				counts[index] = max;
			} else {
				counts[index] = count;
			}
		}

		public ArrayList<ReturnGoods> getSelectedItems() {
			ArrayList<ReturnGoods> list = new ArrayList<ReturnGoods>();
			for (int i = 0; i < checkedFlags.length; i++) {
				// Rows that are checked but have a count of zero or less are left out, so submit
				// treats them as not selected.
				if (checkedFlags[i] && counts[i] > 0) {
					list.add(new ReturnGoods(items.get(i).goodsId, counts[i]));
				}
			}
			return list;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

			// Recomputed on every refresh from checked rows only, as unit price times count; for
			// example "￥12.5" with a count of 2 adds 25.0.
			double total = 0.0;
			for (int i = 0; i < getCount(); i++) {
				if (checkedFlags[i]) {
					CartItem item = items.get(i);
					double val = 0.0;
					try {
						// price text starts with a currency sign
						val = Double.valueOf(item.goodsPrice.substring(1));
					} catch (Exception e) {
						// A price that fails to parse counts as 0, and the rest of the total is
						// still summed.
						e.printStackTrace();
					}
					total += val * counts[i];
				}
			}
			// The double is concatenated directly, so a total of 25 shows as "25.0".
			totalMoneyText.setText("退款金额：￥" + total + "（不含运费）");
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public CartItem getItemAt(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(RequestReturnActivity.this,
						R.layout.layout_return_item, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.check);
				holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.product_name);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.product_price);
				holder.numEdit = (EditText) convertView.findViewById(R.id.num);

				holder.checkBox.setOnClickListener(checkClickListener);
				holder.numEdit.setOnFocusChangeListener(focusListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CartItem item = getItemAt(position);
			// The position tags let the shared listeners tell which row fired, since row views are
			// recycled across positions.
			holder.checkBox.setTag(position);
			holder.numEdit.setTag(position);

			ImageView thumb = holder.thumb;
			// Reset to the default icon first, so a recycled row does not keep the previous row's
			// image until the callback delivers this one.
			thumb.setImageDrawable(HuiLinApp.getInstance().getDefaultIcon());
			item.loadImage(RequestReturnActivity.this,
					new RequestReturnImageCallback(this, thumb));

			holder.nameText.setText(item.goodsName);
			// Shows the purchased quantity, while numEdit shows the editable return count.
			holder.priceText.setText(item.goodsPrice + " x " + item.number);
			holder.numEdit.setText(counts[position] + "");

			holder.checkBox.setChecked(checkedFlags[position]);
			
			// The count can only be edited on checked rows.
			if(checkedFlags[position]){
				holder.numEdit.setEnabled(true);
			}else{
				holder.numEdit.setEnabled(false);
			}
			return convertView;
		}

		public class ViewHolder {
			CheckBox checkBox;
			ImageView thumb;
			TextView nameText;
			TextView priceText;
			EditText numEdit;
		}
	}

	@Override
	public void applyTheme() {
		// use the first index icon's image as the title bar background
		IndexIcon[] icons = getHuiLinApp().menuItems;
		// Skipped when there are no menu items or the first has no alternate image, which keeps
		// the layout's background.
		if (icons != null && icons.length >= 1
				&& icons[0].alternateImage != null) {
			titleBar.setBackgroundDrawable(DrawableCache.getInstance()
					.getDrawable(icons[0].alternateImage));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.submit_btn:
			submit();
			break;
		default:
			break;
		}
	}
}
