/*
 * Shows the state of a return request for one order. onCreate reads the status, order id and order
 * number from the intent, lays out the screen for that status with bindStatus, then requests the
 * return details by order id with a callback. bindDetail fills the status-dependent details from
 * returnInfo, so that field must be set first. ReturnDetailItemAdapter lists the returned goods
 * with a status line for each item. The cancel link opens a confirmation dialog whose confirm
 * button is handled by ReturnDetailDialogClickListener.
 */
package com.jalnebex.huilinwj.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.adapter.ImageGridAdapter;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;
import com.jalnebex.huilinwj.shop.Order;
import com.jalnebex.huilinwj.shop.ReturnOrder;
import com.jalnebex.huilinwj.shop.ReturnOrder.ReturnGoods;

import java.util.ArrayList;

public class ReturnDetailActivity extends BaseActivity implements OnClickListener {
	
	RelativeLayout titleBar;
	View backBtn;
	TextView titleText;
	
	TextView snText;
	TextView returnMsg1;
	TextView returnMsg2;
	TextView returnMsg3;
	TextView returnMsg4;
	TextView cancelBtn;
	TextView bottomMsg;
	
	TextView totalMoneyText;
	ListView goodsList;
	View listDivider;
	
	LinearLayout imgLayout;
	GridView imageGrid;
	View divider2;
	
	ReturnDetailItemAdapter itemAdapter;
	ImageGridAdapter imageAdapter;
	
	int orderId;
	String orderSn;
	
	/**
	 * bindDetail reads this before its switch, so it must be set for any status.
	 */
	ReturnOrder returnInfo;
	/**
	 * Drives both bindStatus and bindDetail, and directly indexes Order.RETURN_STATUS_TEXTS for
	 * the title.
	 */
	int returnStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_detail);
		
		Intent intent=getIntent();
		// Missing extras fall back to status 1 and order id -1; a missing orderSn is null and
		// prints as "null" in the order number.
		returnStatus=intent.getIntExtra("return_status", 1);
		orderId=intent.getIntExtra("order_id", -1);
		orderSn=intent.getStringExtra("order_sn");
		
		initViews();
		bindStatus();
		applyTheme();
		// Runs last so the views and the status layout are in place before the details request
		// goes out.
		loadDetail();
	}
	
	public void initViews(){
		titleBar=(RelativeLayout)findViewById(R.id.title_bar);
		backBtn=findViewById(R.id.back_btn);
		titleText=(TextView)findViewById(R.id.title_txt);
		
		snText=(TextView)findViewById(R.id.sn);
		returnMsg1=(TextView)findViewById(R.id.return_msg1);
		returnMsg2=(TextView)findViewById(R.id.return_msg2);
		returnMsg3=(TextView)findViewById(R.id.return_msg3);
		returnMsg4=(TextView)findViewById(R.id.return_msg4);
		cancelBtn=(TextView)findViewById(R.id.cancel_request_btn);
		bottomMsg=(TextView)findViewById(R.id.return_bottom_msg);
		
		goodsList=(ListView)findViewById(R.id.goods_list);
		
		imgLayout=(LinearLayout)findViewById(R.id.img_layout);
		imageGrid=(GridView)findViewById(R.id.img);
		
		listDivider=findViewById(R.id.list_divider);
		divider2=findViewById(R.id.return_msg_divider2);
		
		// Wraps the layout's label in <u> tags so the cancel link renders underlined.
		cancelBtn.setText(Html.fromHtml("<u>"+cancelBtn.getText().toString()+"</u>"));
		
		RelativeLayout listHeader=(RelativeLayout)View.inflate(this, R.layout.layout_return_detail_list_header, null);
		
		// The refund total sits in the list header, so it scrolls with the goods.
		totalMoneyText=(TextView)listHeader.findViewById(R.id.total_return_money);
		
		goodsList.addHeaderView(listHeader);
		
		itemAdapter=new ReturnDetailItemAdapter();
		goodsList.setAdapter(itemAdapter);
		
		imageAdapter=new ImageGridAdapter(this);
		imageAdapter.setMaxCount(3);
		// The grid is filled only by bindDetail, and only for status 1.
		imageGrid.setAdapter(imageAdapter);
		
		backBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	public void bindStatus(){
		// returnStatus indexes the title array directly, so a status outside its bounds throws
		// here.
		titleText.setText(Order.RETURN_STATUS_TEXTS[returnStatus]);
		backBtn.setVisibility(View.VISIBLE);
	
		snText.setText("订单编号："+orderSn);
		
		String contact="如有疑问，可拨打电话0123-4567890咨询客服";
		// The contact line is the same for every status.
		returnMsg3.setText(contact);
		
		// Each case sets every view it manages explicitly; a status not listed keeps the layout's
		// default visibility. Statuses 2 and 6 share one layout.
		switch(returnStatus){
		case 1:
			returnMsg1.setText("退货申请已提交");
			returnMsg2.setText("请静候工作人员的处理");
			
			returnMsg4.setText("申请理由：");
			returnMsg4.setVisibility(View.VISIBLE);
			
			// The cancel link is visible only for statuses 1 and 3.
			cancelBtn.setVisibility(View.VISIBLE);
			
			listDivider.setVisibility(View.VISIBLE);
			goodsList.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			imgLayout.setVisibility(View.VISIBLE);
			
			bottomMsg.setVisibility(View.GONE);
			break;
			
		case 2:
		case 6:
			returnMsg1.setText("退货申请已处理");
			returnMsg2.setText("");
			
			returnMsg4.setVisibility(View.GONE);
			
			cancelBtn.setVisibility(View.GONE);
			
			listDivider.setVisibility(View.GONE);
			goodsList.setVisibility(View.VISIBLE);		//XXX 显示所有退货中的商品

			divider2.setVisibility(View.GONE);
			imgLayout.setVisibility(View.GONE);
			
			bottomMsg.setVisibility(View.GONE);
			break;
			
		case 3:
			returnMsg1.setText("退货申请已处理");
			returnMsg2.setText("退货时请向门店人员出示该页面");
			
			// bindDetail later replaces these labels with the same labels plus the shop name and
			// address.
			returnMsg4.setText("退货门店：\n详细地址：");
			// Colours a fixed span of whatever text bottomMsg has from the layout, since this
			// method never sets that text.
			AppUtils.highlightRange(bottomMsg, this.getResources().getColor(R.color.red), 2, 3);
			returnMsg4.setVisibility(View.VISIBLE);

			cancelBtn.setVisibility(View.VISIBLE);
			
			listDivider.setVisibility(View.VISIBLE);
			goodsList.setVisibility(View.VISIBLE);		//XXX 显示已同意的产品
			divider2.setVisibility(View.VISIBLE);
			imgLayout.setVisibility(View.GONE);		//XXX 不显示图片
			
			bottomMsg.setVisibility(View.VISIBLE);
			break;
			
		case 4:
			returnMsg1.setText("已完成退货，待退款");
			returnMsg2.setText("请等待1-2天内工作人员的退款");
			
			returnMsg4.setText("退货门店：\n详细地址：");
			returnMsg4.setVisibility(View.VISIBLE);
			
			cancelBtn.setVisibility(View.GONE);
			
			listDivider.setVisibility(View.VISIBLE);
			goodsList.setVisibility(View.VISIBLE);		//XXX 显示需要退款的产品
			divider2.setVisibility(View.GONE);
			imgLayout.setVisibility(View.GONE);			//XXX 不显示图片
			
			bottomMsg.setVisibility(View.GONE);
			break;
			
		case 5:
			returnMsg1.setText("退货完成");
			returnMsg2.setText("已退款，退货申请完成");
			
			returnMsg4.setText("退货门店：\n详细地址：");
			returnMsg4.setVisibility(View.VISIBLE);
			
			cancelBtn.setVisibility(View.GONE);
			
			listDivider.setVisibility(View.VISIBLE);
			goodsList.setVisibility(View.VISIBLE);		//XXX 显示已退款的产品
			divider2.setVisibility(View.GONE);
			imgLayout.setVisibility(View.GONE);			//XXX 不显示图片
			
			bottomMsg.setVisibility(View.GONE);
			break;
			
		case 7:
			returnMsg1.setText("退货申请关闭");
			returnMsg2.setText("您已撤销退货申请");
			
			// A closed request hides the goods list, and bindDetail does nothing for this status.
			returnMsg4.setVisibility(View.GONE);
			
			cancelBtn.setVisibility(View.GONE);
			
			listDivider.setVisibility(View.VISIBLE);
			goodsList.setVisibility(View.GONE);			//XXX 不显示任何产品
			divider2.setVisibility(View.VISIBLE);
			imgLayout.setVisibility(View.GONE);
			
			bottomMsg.setVisibility(View.GONE);
			break;
		}
	}
	
	public void bindDetail(){
		// Built before the switch, so returnInfo must be non-null even for status 7.
		String money="退货金额：￥"+String.valueOf(returnInfo.totalRefund())+"（不含运费）";
		
		switch(returnStatus){
		case 1:
			returnMsg4.setText("申请理由："+returnInfo.returnNote);
			
			totalMoneyText.setText(money);
			// Index 5 is the ￥ and money.length()-6 is where the six-character suffix "（不含运费）"
			// starts, so the range brackets the sign and the amount: a refund of 30.0 gives a
			// 16-character string and a range from 5 to 10, covering "￥30.0".
			AppUtils.highlightRange(totalMoneyText, this.getResources().getColor(R.color.red), 5, money.length()-6);
			
			itemAdapter.setItems(returnInfo.goods);
			itemAdapter.notifyDataSetChanged();
			
			// Only status 1 shows the submitted images, matching bindStatus, which makes imgLayout
			// visible only for that status.
			imageAdapter.setPaths(returnInfo.images);
			imageAdapter.notifyDataSetChanged();
			break;
			
		case 2:
		case 6:
			// Statuses 2, 5 and 6 show the total without highlighting.
			totalMoneyText.setText(money);
			
			itemAdapter.setItems(returnInfo.goods);
			itemAdapter.notifyDataSetChanged();
			break;
			
		case 3:
			// Statuses 3, 4 and 5 replace the label-only text from bindStatus with the shop name
			// and address.
			returnMsg4.setText("退货门店："+returnInfo.shopName+"\n详细地址："+returnInfo.shopAddress);
			
			totalMoneyText.setText(money);
			AppUtils.highlightRange(totalMoneyText, this.getResources().getColor(R.color.red), 5, money.length()-6);
			
			itemAdapter.setItems(returnInfo.goods);
			itemAdapter.notifyDataSetChanged();
			break;
			
		case 4:
			returnMsg4.setText("退货门店："+returnInfo.shopName+"\n详细地址："+returnInfo.shopAddress);
			
			totalMoneyText.setText(money);
			AppUtils.highlightRange(totalMoneyText, this.getResources().getColor(R.color.red), 5, money.length()-6);
			
			itemAdapter.setItems(returnInfo.goods);
			itemAdapter.notifyDataSetChanged();
			break;
			
		case 5:
			returnMsg4.setText("退货门店："+returnInfo.shopName+"\n详细地址："+returnInfo.shopAddress);
			
			totalMoneyText.setText(money);
			
			itemAdapter.setItems(returnInfo.goods);
			itemAdapter.notifyDataSetChanged();			
			break;
			
		case 7:
			break;
		}
	}
	
	public void loadDetail(){
		// The details are fetched by order id, while cancelling uses the order number.
		ReturnOrder.fetchReturnInfo(this, orderId, new ReturnDetailCallback(this));
	}
	
	public void loadDetailBySn(){
		// Shows the loading indicator and sends a cancel request for orderSn; the outcome goes to
		// ReturnDetailOperationCallback.
		showLoading("");
		ReturnOrder.cancelReturn(this, orderSn, new ReturnDetailOperationCallback(this));
	}
	
	public void showCancelDialog(){
		AlertDialog.Builder dlg=new AlertDialog.Builder(this);
		dlg.setTitle("是否要撤销退货申请");
		
		// The wording depends only on status: 1 says a new request is possible afterwards, any
		// other status says it is not.
		if(returnStatus==1){
			dlg.setMessage("撤销退货申请后可再次申请退货");
		}else{
			dlg.setMessage("撤销退货申请后不可再次申请退货");
		}
		dlg.setPositiveButton("是", new ReturnDetailDialogClickListener(this));
		// With a null listener, the negative button just dismisses the dialog.
		dlg.setNegativeButton("否", null);
		dlg.create().show();
	}
	
	public class ReturnDetailItemAdapter extends BaseAdapter{
		/**
		 * Set from returnInfo.goods in bindDetail; while null, the list is empty.
		 */
		ArrayList<ReturnGoods> items;

		public ReturnDetailItemAdapter() {
		}
		
		public void setItems(ArrayList<ReturnGoods> val){
			items=val;
		}
		
		
		@Override
		public int getCount() {
			return items!=null?items.size():0;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}
		
		public ReturnGoods getItemAt(int position){
			return items!=null?items.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				convertView=View.inflate(ReturnDetailActivity.this, R.layout.layout_return_detail_item, null);
				holder=new ViewHolder();
				holder.thumb=(ImageView)convertView.findViewById(R.id.thumb);
				holder.nameText=(TextView)convertView.findViewById(R.id.product_name);
				holder.priceText=(TextView)convertView.findViewById(R.id.product_price);
				holder.statusText=(TextView)convertView.findViewById(R.id.status);
				holder.reasonText=(TextView)convertView.findViewById(R.id.refuse_reason);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			ReturnGoods item=getItemAt(position);
			
			ImageView thumb=holder.thumb;
			// Reset to the default icon first, so a recycled row does not keep the previous item's
			// image until the callback delivers this one.
			thumb.setImageDrawable(HuiLinApp.getInstance().getDefaultIcon());
			item.loadImage(ReturnDetailActivity.this, new ReturnDetailImageCallback(this,thumb));
			
			holder.nameText.setText(item.goodsName);
			// The ￥ sign is prefixed here, and the count shown is the return quantity.
			holder.priceText.setText("￥"+item.goodsPrice+" x "+item.returnNumber);
			
			// Every branch sets the visibility of both the status and the reason line, because a
			// recycled row may still show a previous item's reason. Status 1 shows pending in
			// black, 3 agreed and 6 refused in orange, and only 6 shows the refusal note; any
			// other status hides both lines.
			if(item.status==1){
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("申请退货中");
				holder.reasonText.setVisibility(View.GONE);
				holder.statusText.setTextColor(getResources().getColor(R.color.common_txt_color_000000));
			}else if(item.status==3){
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("已同意");
				holder.reasonText.setVisibility(View.GONE);
				holder.statusText.setTextColor(getResources().getColor(R.color.orange));
			}else if(item.status==6){
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("已被拒绝");
				holder.statusText.setTextColor(getResources().getColor(R.color.orange));
				holder.reasonText.setVisibility(View.VISIBLE);
				holder.reasonText.setText("拒绝理由： "+item.actionNote);
			}else{
				holder.statusText.setVisibility(View.GONE);
				holder.reasonText.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		public class ViewHolder{
			ImageView thumb;
			TextView nameText;
			TextView priceText;
			TextView statusText;
			TextView reasonText;
		}
	}

	@Override
	public void applyTheme() {
		// use the first index icon's image as the title bar background
		IndexIcon[] icons = getHuiLinApp().menuItems;
		if (icons != null && icons.length >= 1
				&& icons[0].alternateImage != null) {
			titleBar.setBackgroundDrawable(DrawableCache.getInstance()
					.getDrawable(icons[0].alternateImage));
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall through with no action.
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.cancel_request_btn:
			showCancelDialog();
			break;
		}
	}
}
