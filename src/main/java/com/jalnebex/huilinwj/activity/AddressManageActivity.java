/*
 * Lists the user's shipping addresses and lets them add, edit, delete or mark one as the default.
 * onCreate reads the open mode and a selected id from the Intent, binds the views, then starts a
 * load whose callback is given this activity. Row buttons inside AddressAdapter lead to confirm
 * dialogs or to child screens started for a result. Results from the edit and add screens are
 * applied to the adapter's list in onActivityResult, so the list is patched in place rather than
 * reloaded. Only MODE_MANAGE shows the per-row default control.
 */
package com.jalnebex.huilinwj.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Address;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;

import java.util.ArrayList;

public class AddressManageActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Intent extra key read in onCreate; a caller that omits it gets MODE_MANAGE.
	 */
	public static final String OPEN_TYPE_KEY = "open_type";

	// 进入地址管理的模式 --- 管理模式， 选择模式
	public static final int MODE_MANAGE = 0;
	public static final int MODE_SELECT = 1;
	// 其它模式
	public static final int MODE_OTHER = 2;

	RelativeLayout titleBar;
	View backButton;
	View rightButton;
	TextView titleText;
	ListView addressList;
	AddressAdapter adapter;

	/**
	 * Holds one of the MODE_ constants. getView compares it only against MODE_MANAGE, so
	 * MODE_SELECT and MODE_OTHER render rows the same way.
	 */
	int openType;
	int selectedId;

	/**
	 * Request codes given to startActivityForResult; onActivityResult matches on them to tell an
	 * edit result from an add result.
	 */
	final int editRequest = 0;
	final int addRequest = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);

		Intent intent = getIntent();
		openType = intent.getIntExtra(OPEN_TYPE_KEY, MODE_MANAGE);
		selectedId = intent.getIntExtra("selected_id", 0);
		// findViews must run first, because setupTitle and initViews use the fields it sets.
		// loadAddresses runs last, so the list and its adapter already exist when the load starts.
		findViews();
		setupTitle();
		initViews();
		loadAddresses();
	}

	/**
	 * Item clicks on the list go to a separate listener that is given this activity, while the
	 * back and right title buttons come to this activity's onClick.
	 */
	public void findViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backButton = findViewById(R.id.back_btn);
		rightButton = findViewById(R.id.right_btn);
		titleText = (TextView) findViewById(R.id.title_txt);
		addressList = (ListView) findViewById(R.id.address_list);
		adapter = new AddressAdapter();
		addressList.setAdapter(adapter);
		addressList.setOnItemClickListener(new AddressManageItemClickListener(
				this));
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * The right title button becomes the add-address button through its background drawable;
	 * onClick maps it to openAddAddress.
	 */
	public void setupTitle() {
		titleText.setText(R.string.address_manage);
		backButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.add_address_btn_selector);
	}

	public void loadAddresses() {
		Address.loadAddresses(this, new AddressManageCallback(this));
	}

	/**
	 * Sends the row position along with the address so the edit screen can hand it back and
	 * onActivityResult can replace the matching list entry.
	 */
	public void openEditAddress(int position, Address address) {
		Intent intent = new Intent(AddressManageActivity.this,
				ModifyAddressActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("address", address);
		startActivityForResult(intent, editRequest);
	}

	/**
	 * The positive button's listener is given the position and address. The negative button has no
	 * listener, so it only closes the dialog.
	 */
	public void confirmDelete(int position, Address address) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否删除该收货地址");
		builder.setPositiveButton("是",
				new AddressManageDeleteDialogListener(this, position, address));
		builder.setNegativeButton("否", null);
		builder.create().show();
	}

	/**
	 * The callback is given the position, because the list entry is identified by its index.
	 */
	public void deleteAddress(int position, Address address) {
		address.deleteAddress(this, new AddressDeleteCallback(this, position));
	}

	public void confirmSetDefault(int position, Address address) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否设此地址为默认");
		builder.setPositiveButton("是", new AddressDialogClickListener(this,
				position, address));
		builder.setNegativeButton("否", null);
		builder.create().show();
	}

	/**
	 * Shows a loading indicator before the request. returnBack, the address and the position are
	 * only passed on to the callback.
	 */
	public void setDefaultAddress(int position, Address address,
			final boolean returnBack) {
		showLoading("");
		address.setDefault(this, new AddressSetDefaultCallback(this,
				returnBack, address, position));
	}

	/**
	 * Finishes with RESULT_OK and the address under the "address" extra, which is the same key the
	 * child screens use when they return here.
	 */
	public void onAddressAdded(Address address) {
		Intent intent = new Intent();
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void openAddAddress() {
		startActivityForResult(new Intent(this, AddAddressActivity.class),
				addRequest);
	}

	/**
	 * Only RESULT_OK results are applied. For an edit, the returned position picks the entry to
	 * replace (0 if the extra is missing), and this screen also sets RESULT_OK for its own caller.
	 * An added address is placed at the top. Both branches call notifyDataSetChanged so the
	 * ListView redraws.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == editRequest) {
				int position = data.getIntExtra("position", 0);
				Address address = (Address) data
						.getSerializableExtra("address");
				adapter.replaceAddress(position, address);
				adapter.notifyDataSetChanged();
				setResult(RESULT_OK);
			}

			else if (requestCode == addRequest) {
				Address address = (Address) data
						.getSerializableExtra("address");
				adapter.addAddress(address);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void initViews() {
		// 标题栏背景使用首个图标的替换图片
		IndexIcon[] list = getHuiLinApp().menuItems;
		// If the menu list is null or empty, or the first icon has no alternate image, the title
		// bar keeps the background from its layout.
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
		case R.id.back_btn:
			finish();
			break;

		case R.id.right_btn:
			openAddAddress();
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the address list in memory and renders each row. It is also the click listener for
	 * each row's three buttons, which it tells apart by view id and locates by the position stored
	 * in their tags.
	 */
	class AddressAdapter extends BaseAdapter implements OnClickListener {

		ArrayList<Address> addresses;

		public void setAddresses(ArrayList<Address> addresses) {
			this.addresses = addresses;
		}

		/**
		 * Keeps at most one default. When the replacement is the default, every other entry is
		 * cleared. Example: with three entries, the default at 0, and entry 2 returning as
		 * default, entries 0 and 1 end up non-default.
		 */
		public void replaceAddress(int position, Address address) {
			addresses.set(position, address);
			if (address.isDefault) {
				for (int i = 0; i < addresses.size(); i++) {
					if (i != position) {
						addresses.get(i).isDefault = false;
					}
				}
			}
		}

		/**
		 * Inserting at index 0 shifts every existing row down by one. Clicks still hit the right
		 * entry because getView rewrites the position tags when it rebinds rows.
		 */
		public void addAddress(Address address) {
			addresses.add(0, address);
		}

		public void removeAddress(int position) {
			Address address = addresses.remove(position);
		}

		@Override
		public int getCount() {
			// A list that was never set counts as empty.
			return addresses != null ? addresses.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getAddress(position);
		}

		public Address getAddress(int position) {
			// Returns null only when no list is set; a position past the end still throws from
			// ArrayList.
			return addresses != null ? addresses.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new row is inflated, and its holder and button listeners are
			// set up only once; a reused row gets its holder back from its tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(AddressManageActivity.this,
						R.layout.layout_address_manage_item, null);
				viewHolder = new ViewHolder();
				viewHolder.consigneeText = (TextView) convertView
						.findViewById(R.id.consignee);
				viewHolder.addressText = (TextView) convertView
						.findViewById(R.id.address);
				viewHolder.mobileText = (TextView) convertView
						.findViewById(R.id.mobile);
				viewHolder.setDefaultText = (TextView) convertView
						.findViewById(R.id.set_default_txt);
				viewHolder.setDefaultButton = (LinearLayout) convertView
						.findViewById(R.id.set_default_btn);
				viewHolder.editButton = (LinearLayout) convertView
						.findViewById(R.id.edit_btn);
				viewHolder.deleteButton = (LinearLayout) convertView
						.findViewById(R.id.delete_btn);
				viewHolder.setDefaultCheck = (CheckBox) convertView
						.findViewById(R.id.set_default);
				viewHolder.setDefaultButton.setOnClickListener(this);
				viewHolder.editButton.setOnClickListener(this);
				viewHolder.deleteButton.setOnClickListener(this);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Address address = getAddress(position);
			viewHolder.consigneeText.setText(address.consignee);
			// The full address is the four parts joined with no separator.
			viewHolder.addressText.setText(address.province + address.city
					+ address.district + address.detailAddress);
			viewHolder.mobileText.setText(address.mobile);
			// Position tags are set on every bind, because a recycled row can show a different
			// position; onClick reads them back.
			viewHolder.setDefaultButton.setTag(position);
			viewHolder.editButton.setTag(position);
			viewHolder.deleteButton.setTag(position);
			// In manage mode, the check state and the label both follow isDefault.
			if (openType == MODE_MANAGE) {
				viewHolder.setDefaultButton.setVisibility(View.VISIBLE);
				if (address.isDefault) {
					viewHolder.setDefaultCheck.setChecked(true);
					viewHolder.setDefaultText.setText("默认地址");
				} else {
					viewHolder.setDefaultCheck.setChecked(false);
					viewHolder.setDefaultText.setText("设为默认");
				}
			} else {
				viewHolder.setDefaultButton.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			int position = (Integer) v.getTag();
			Address address = getAddress(position);
			switch (id) {
			case R.id.set_default_btn:
				if (!address.isDefault) {
					confirmSetDefault(position, address);
				}
				break;
			case R.id.edit_btn:
				openEditAddress(position, address);
				break;

			case R.id.delete_btn:
				confirmDelete(position, address);
				break;

			default:
				break;
			}
		}

		class ViewHolder {
			TextView consigneeText;
			TextView addressText;
			TextView mobileText;
			TextView setDefaultText;
			LinearLayout setDefaultButton;
			LinearLayout editButton;
			LinearLayout deleteButton;
			CheckBox setDefaultCheck;
		}
	}

}
