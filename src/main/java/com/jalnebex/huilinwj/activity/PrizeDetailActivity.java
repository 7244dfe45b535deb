/*
 * Shows one lottery win and lets the user choose a delivery address to claim it. The record id
 * comes from the "record_id" extra, and loadRecord sends it to LotteryRecord.loadRecord with a
 * callback that holds this activity. bindData reads the prize field, so prize must be set before
 * bindData runs. Tapping the address area opens AddressManageActivity for a result, and a returned
 * Address leads to LotteryRecord.claimAward with a callback that carries that address.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.shop.Address;
import com.jalnebex.huilinwj.shop.LotteryRecord;

/**
 * 中奖详情
 */
public class PrizeDetailActivity extends BaseActivity implements View.OnClickListener
{
    RelativeLayout titleBar;
    View backBtn;
    TextView titleText;
    
    ScrollView scrollView;
    LinearLayout contentLayout;
    
    TextView winningTimeTxt;
    TextView goodsName;
    TextView tipsTxt;
    TextView deadlineTxt;
    RelativeLayout addressLayout;
    TextView sendTxt;
    TextView consigneeTxt;
    TextView phoneTxt;
    TextView addressTxt;
    View editIcon;
    ImageView goodsImg;

    /**
     * Null until the record has loaded; openAddressEdit does nothing while it is null.
     */
    LotteryRecord prize;
    /**
     * -1 when the launching intent has no "record_id" extra; it is passed to loadRecord unchanged.
     */
    int recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prize_detail);
        recordId = getIntent().getIntExtra("record_id", -1);
        initViews();
        setupTitle();
        applyTheme();
        loadRecord();
    }

    public void initViews()
    {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        backBtn = findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.title_txt);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        winningTimeTxt = (TextView) findViewById(R.id.winning_time);
        goodsName = (TextView) findViewById(R.id.goods_name);
        tipsTxt = (TextView) findViewById(R.id.tips);
        deadlineTxt = (TextView) findViewById(R.id.deadline);
        addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
        sendTxt = (TextView) findViewById(R.id.send_txt);
        consigneeTxt = (TextView) findViewById(R.id.consignee);
        phoneTxt = (TextView) findViewById(R.id.phone);
        addressTxt = (TextView) findViewById(R.id.address);
        editIcon = findViewById(R.id.edit_icon);
        goodsImg = (ImageView) findViewById(R.id.goods_img);

        backBtn.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    public void setupTitle()
    {
        // The title uses the shipping-address string resource.
        titleText.setText(R.string.shipping_address);
        backBtn.setVisibility(View.VISIBLE);
    }

    public void loadRecord()
    {
        showLoading("");
        LotteryRecord.loadRecord(this, recordId, new PrizeDetailCallback(this));
    }

    /**
     * Fills the screen from prize, which must be non-null.
     */
    public void bindData()
    {
        winningTimeTxt.setText("中奖时间" + AppUtils.formatDate(prize.awardTime));
        goodsName.setText(prize.goodsName);
        deadlineTxt.setText("领取时间截止至" + AppUtils.formatDate(prize.lotteryDeadline));
        // awardStatus 1 marks the prize as sent: the tip text is replaced and the edit icon
        // hidden. Any other value shows the edit icon and leaves the layout's tip text.
        if (prize.awardStatus == 1) {
            tipsTxt.setText("恭喜你，奖品已成功寄出");
            editIcon.setVisibility(View.GONE);
        }
        else {
            editIcon.setVisibility(View.VISIBLE);
        }

        // With an address, the text is black, the send label and phone are shown, and the full
        // address is province, city, district and detail joined with no separators. Without one,
        // red prompt text replaces the consignee and address, and the phone and send label are
        // hidden.
        if (prize.address != null) {
            int color = getResources().getColor(R.color.common_txt_color_000000);
            sendTxt.setVisibility(View.VISIBLE);
            phoneTxt.setVisibility(View.VISIBLE);
            consigneeTxt.setTextColor(color);
            addressTxt.setTextColor(color);
            consigneeTxt.setText(prize.address.consignee);
            phoneTxt.setText(prize.address.mobile);
            addressTxt.setText(prize.address.province + prize.address.city + prize.address.district + prize.address.detailAddress);
        }
        else {
            int color = getResources().getColor(R.color.winning_item_entity_red_text_color);
            sendTxt.setVisibility(View.GONE);
            phoneTxt.setVisibility(View.GONE);
            consigneeTxt.setTextColor(color);
            addressTxt.setTextColor(color);
            consigneeTxt.setText("填写收货地址，领取奖品。");
            addressTxt.setText("我们将会把奖品发往该地址");
        }

        // load prize image
        prize.sendRequest(this, new PrizeImageLoadCallback(this));
    }

    public void openAddressEdit()
    {
        if (prize == null) {
            return;
        }

        // Once the prize is marked sent, the address can no longer be changed.
        if (prize.awardStatus == 1) {
            return;
        }

        // pick a delivery address from the address list
        Intent intent = new Intent(this, AddressManageActivity.class);
        intent.putExtra("open_type", 2);
        // Request code 0 is what onActivityResult checks through initialCode.
        startActivityForResult(intent, 0);
    }

    /**
     * Must equal the literal request code passed to startActivityForResult in openAddressEdit.
     */
    final int initialCode = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and any other request code are ignored.
        if (resultCode != Activity.RESULT_OK || requestCode != initialCode) {
            return;
        }

        // get returned address
        Address address = (Address) data.getSerializableExtra("address");
        if (address != null) {
            showLoading("");
            // Claims using the loaded record's id and the chosen address id; the address also goes
            // to the callback.
            LotteryRecord.claimAward(this, prize.id, address.addressId, new PrizeExchangeCallback(this, address));
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_btn:
                finish();
                break;

            case R.id.address_layout:
                openAddressEdit();
                break;

            default:
                break;
        }
    }

}
