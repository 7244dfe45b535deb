/*
 * Edits an existing delivery address that arrives as the "address" extra. loadAddress copies its
 * fields into the form. The region field opens province, city and district choice dialogs built
 * from Region.findByParentId, each with a listener holding this activity and the listed regions.
 * saveAddress validates the form, writes the values back into the same Address object and sends it
 * with updateAddress.
 */
package com.jalnebex.huilinwj.activity;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;
import com.jalnebex.huilinwj.shop.Region;

import java.util.ArrayList;

/**
 * 修改收货地址页面
 */
public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout titleBar; //标题栏

    View backButton; //返回按钮
    TextView titleText; //标题文本

    EditText consigneeEt; //收货人
    EditText mobileEt; //收货人手机
    EditText regionBtn; //所属地区
    EditText addressEt; //详细地址

    Button saveBtn; //保存按钮

    Address address; //收货地址

    int position; //当前位置

    /**
     * Hold the dialog choices; saveAddress replaces the address's region only when district is
     * non-null.
     */
    Region province;
    Region city;
    Region district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address);

        bindViews();
        showTitle();
        initViews();

        // Runs after bindViews because it writes into the form fields. The "address" extra must be
        // present, since its fields are read without a null check.
        loadAddress(getIntent()); //加载地址信息
    }

    /**
     * 绑定控件
     */
    public void bindViews() {

        titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        backButton = findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.title_txt);

        consigneeEt = (EditText) findViewById(R.id.consignee_et);
        mobileEt = (EditText) findViewById(R.id.mobile_et);
        regionBtn = (EditText) findViewById(R.id.region_btn);
        addressEt = (EditText) findViewById(R.id.address_et);

        saveBtn = (Button) findViewById(R.id.save_btn);

        backButton.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        regionBtn.setOnClickListener(this);
    }

    /**
     * 显示标题栏
     */
    public void showTitle() {
        titleText.setText(R.string.modify_address);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * 加载地址信息
     *
     * @param intent Intent请求
     */
    public void loadAddress(Intent intent) {

        position = intent.getIntExtra("position", 0); //当前位置
        address = (Address) intent.getSerializableExtra("address"); //地址信息

        consigneeEt.setText(address.consignee); //收货人
        mobileEt.setText(address.mobile); //手机号码
        // Province, city and district joined by spaces; saveAddress only checks that this text is
        // not empty.
        regionBtn.setText(address.province + " " + address.city + " " + address.district); //地区信息
        addressEt.setText(address.detailAddress); //详细地址
    }

    /**
     * 保存地址
     */
    public void saveAddress() {

        String consignee = consigneeEt.getText().toString(); //收货人姓名
        String mobile = mobileEt.getText().toString(); //手机号码
        String region = regionBtn.getText().toString(); //地区信息
        String detailAddress = addressEt.getText().toString(); //详细地址

        if (TextUtils.isEmpty(consignee)) { //收货人无效
            showShortToast("请输入收货人姓名");
        }
        else if (TextUtils.isEmpty(mobile)) { //手机号为空
            showShortToast("请输入手机号码");
        }
        else if (mobile.length() != 11 || !mobile.startsWith("1")) { //手机号码格式无效
            showShortToast("请输入正确的手机号码");
        }
        else if (TextUtils.isEmpty(region)) { //地区信息无效
            showShortToast("请输入区域信息");
        }
        else if (TextUtils.isEmpty(detailAddress)) { //详细地址无效
            showShortToast("请输入详细地址信息");
        }
        else { //参数有效

            // Edits the same Address object that was read from the intent before sending it.
            address.consignee = consignee;
            address.mobile = mobile;
            address.detailAddress = detailAddress;

            // Without a district choice, the original region ids and names stay, so an untouched
            // region is saved unchanged.
            if (district != null) {

                address.provinceId = province.regionId;
                address.province = province.regionName;
                address.cityId = city.regionId;
                address.city = city.regionName;
                address.districtId = district.regionId;
                address.district = district.regionName;
            }

            // The response handler holds this activity and receives the update result.
            address.updateAddress(this, new ModifyAddressResponseHandler(this)); //更新地址信息
        }
    }

    /**
     * 显示省份选择对话框
     */
    public void showProvinceDialog() {

        // Provinces are the regions under parent id 1. The listener gets the same list, so dialog
        // item i maps to provinces.get(i).
        ArrayList<Region> provinces = Region.findByParentId(1); //查询省份

        String[] items = new String[provinces.size()];

        for (int i = 0; i < items.length; ++i) {
            items[i] = provinces.get(i).regionName;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择省份");
        builder.setItems(items, new ModifyAddressProvinceDialogListener(this, provinces)); //设置监听器

        builder.create().show();
    }

    /**
     * 显示城市选择对话框
     */
    public void showCityDialog(int id) {

        // id is the parent region, and the list is handed to the listener in the same order as the
        // items.
        ArrayList<Region> regions = Region.findByParentId(id); //查询城市

        String[] items = new String[regions.size()];
        for (int i = 0; i < items.length; ++i) {
            items[i] = regions.get(i).regionName;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择城市");
        builder.setItems(items, new ModifyAddressCityDialogListener(this, regions));

        builder.create().show();
    }

    /**
     * 显示区县选择对话框
     */
    public void showDistrictDialog(int id) {

        // id is the parent city, and the district list keeps the same order as the dialog items.
        ArrayList<Region> regions = Region.findByParentId(id); //查询区县

        String[] items = new String[regions.size()];
        for (int i = 0; i < items.length; ++i) {
            items[i] = regions.get(i).regionName;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择城市");
        builder.setItems(items, new ModifyAddressDistrictDialogListener(this, regions));

        builder.create().show();
    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {

        // The title bar uses the first stored bottom-bar item's alternateImage when present;
        // otherwise it keeps the layout background.
        IndexIcon[] icons = getHuiLinApp().menuItems; //底部栏资源

        if (icons != null && icons.length >= 1 && icons[0].alternateImage != null) {
            titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
        }
    }

    /**
     * 响应事件
     *
     * @param view 点击的视图
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.region_btn: //地区
                showProvinceDialog();
                break;

            case R.id.save_btn: //保存
                saveAddress();
                break;

            case R.id.back_btn: //返回
                finish();
                break;
        }
    }
}
