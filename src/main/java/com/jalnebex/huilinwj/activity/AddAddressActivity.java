/*
 * Collects and submits a new delivery address. Tapping the region field opens a pick list of
 * provinces built with Region.findByParentId from parent id 1, and the city and district lists use
 * the same pattern one level down. saveAddress checks the typed fields in order and shows a toast
 * for the first problem. Otherwise it copies everything into one Address object and submits it,
 * with the outcome going to AddAddressResultCallback.
 */
package com.jalnebex.huilinwj.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Address;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.Region;

import java.util.ArrayList;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener
{
	RelativeLayout titleBar;
	View backButton;
	TextView titleText;
	EditText consigneeEdit;
	EditText mobileEdit;
	EditText regionEdit;
	EditText addressEdit;
	Button saveButton;
	
	/**
	 * saveAddress dereferences all three once validation passes, so each must be non-null by then.
	 */
	Region province, city, district;
	/**
	 * A single instance is reused for every save attempt and filled in just before submission.
	 */
	Address address = new Address();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);

		initViews();
		initTitle();
		applyTheme();
	}

	public void initViews()
	{
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);

		backButton = findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_txt);
		consigneeEdit = (EditText) findViewById(R.id.consignee_et);
		mobileEdit = (EditText) findViewById(R.id.mobile_et);
		regionEdit = (EditText) findViewById(R.id.region_btn);
		addressEdit = (EditText) findViewById(R.id.address_et);
		saveButton = (Button) findViewById(R.id.save_btn);
		
		consigneeEdit.addTextChangedListener(new AddAddressConsigneeWatcher(this));
		mobileEdit.addTextChangedListener(new AddAddressDetailWatcher(this));
		addressEdit.addTextChangedListener(new AddAddressPhoneWatcher(this));

		backButton.setOnClickListener(this);
		regionEdit.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	
	public void initTitle()
	{
		titleText.setText(R.string.add_address);
		backButton.setVisibility(View.VISIBLE);
	}
	
	public void saveAddress()
	{
		final String consignee = consigneeEdit.getText().toString();
		final String mobile = mobileEdit.getText().toString();
		final String region = regionEdit.getText().toString();
		final String detail = addressEdit.getText().toString();
		
		// Checks stop at the first failure, which shows its own toast and sends nothing.
		if (TextUtils.isEmpty(consignee)) {
			showShortToast("请输入收货人姓名");
		} else if (TextUtils.isEmpty(mobile)) {
			showShortToast("请输入手机号码");
		} else if (mobile.length() != 11 || !mobile.startsWith("1")) {
			showShortToast("请输入正确的手机号码");
		} else if (TextUtils.isEmpty(region)) {
			showShortToast("请输入区域信息");
		} else if (TextUtils.isEmpty(detail)) {
			showShortToast("请输入详细地址信息");
		} else {
			address.consignee = consignee;
			address.mobile = mobile;
			address.detailAddress = detail;
			address.provinceId = province.regionId;
			address.province = province.regionName;
			address.cityId = city.regionId;
			address.city = city.regionName;
			address.districtId = district.regionId;
			address.district = district.regionName;
			address.addAddress(this, new AddAddressResultCallback(this));
		}
	}
	
	public void showProvinceDialog()
	{
		// Names fill the list in the same order as the regions, so a tapped index maps straight
		// back into the list handed to the listener.
		final ArrayList<Region> provinces = Region.findByParentId(1);
		String[] items = new String[provinces.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = provinces.get(i).regionName;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择省份");
		builder.setItems(items, new AddAddressProvinceDialogListener(this, provinces));
		builder.create().show();
	}
	
	public void showCityDialog(int provinceId)
	{
		// Lists the regions whose parent is the given id. showDistrictDialog does the same for a
		// city id.
		final ArrayList<Region> cities = Region.findByParentId(provinceId);
		String[] items = new String[cities.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = cities.get(i).regionName;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择城市");
		builder.setItems(items, new AddAddressCityDialogListener(this, cities));
		builder.create().show();
	}
	
	public void showDistrictDialog(int cityId)
	{
		final ArrayList<Region> districts = Region.findByParentId(cityId);
		String[] items = new String[districts.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = districts.get(i).regionName;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择城市");
		builder.setItems(items, new AddAddressDistrictDialogListener(this, districts));
		builder.create().show();
	}

	@Override
	public void applyTheme()
	{
		final IndexPage.IndexIcon[] indexIcons = getHuiLinApp().menuItems;
		if (indexIcons != null && indexIcons.length >= 1 && indexIcons[0].alternateImage != null) {
			titleBar.setBackgroundDrawable(
					DrawableCache.getInstance().getDrawable(indexIcons[0].alternateImage));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.save_btn:
			saveAddress();
			break;
			
		case R.id.region_btn:
			// Tapping the region field always starts again from the province list.
			showProvinceDialog();
			break;
		}
	}
}
