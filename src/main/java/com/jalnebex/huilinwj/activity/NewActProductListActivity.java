/*
 * Shows the products of one promotional activity, chosen by the "aid" extra, as a stack of section
 * headers, each followed by a two-column product grid. onCreate reads the extras, finds the views,
 * starts the optional top-image download and then requests the activity's categories.
 * setupSections needs activityInfo to be set; it builds one header and one grid per sub-category
 * and starts a countdown. The state field is shared by the countdown and the adapters: it picks
 * each add button's background and decides whether adding to the cart does anything. When a
 * countdown finishes, state moves on and every grid is redrawn.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Activity2;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.ShopInfo;
import com.jalnebex.huilinwj.shop.ShoppingCart;
import com.jalnebex.huilinwj.view.ScrollGridView;

import java.util.List;

public class NewActProductListActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout titleBar;
	View backButton;
	TextView titleText;
	LinearLayout contentLayout;
	
	ImageView banner;
	TextView countDownText;
	View scrollUpButton;
	
	/**
	 * Parallel arrays indexed by sub-category position; both are sized in setupSections.
	 */
	View[] sectionViews;
	ScrollGridView[] gridViews;
	
	/**
	 * Holds -1 when the launching intent has no "aid" extra.
	 */
	int activityId;
	String topImage;
	String title;
	Activity2 activityInfo;
	/**
	 * Pixel height of each section header, read in initData before any section is added.
	 */
	int headerHeight;
	CountDownTicker countDownTimer;
	/**
	 * Countdown phases: setupSections picks the starting phase from the clock, and
	 * CountDownTicker.onFinish moves NOT_STARTED to RUNNING and RUNNING to ENDED.
	 */
	final int STATE_NOT_STARTED = 0;
	final int STATE_RUNNING = 1;
	final int STATE_ENDED = 2;
	int state = STATE_NOT_STARTED;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_act_product_list);
		Intent intent = getIntent();
		this.activityId = intent.getIntExtra("aid", -1);
		this.topImage = intent.getStringExtra("top_img");
		this.title = intent.getStringExtra("title");
		this.findViews();
		this.initData();
		this.initViews();
		this.loadData();
	}
	public void findViews(){
		this.titleBar = (RelativeLayout)findViewById(R.id.title_bar);
		this.backButton = findViewById(R.id.back_btn);
		this.titleText = (TextView)findViewById(R.id.title_txt);
		this.contentLayout = (LinearLayout)findViewById(R.id.content_layout);
		this.banner = (ImageView)findViewById(R.id.banner);
		this.countDownText = (TextView)findViewById(R.id.count_down);
		this.scrollUpButton = findViewById(R.id.scroll_up_btn);
		
		this.scrollUpButton.setVisibility(View.GONE);
		
		this.backButton.setOnClickListener(this);
		this.scrollUpButton.setOnClickListener(this);
	}
	public void initData(){
		if (this.title != null) {
			this.titleText.setText(this.title);
		}
		this.backButton.setVisibility(View.VISIBLE);
		if (! TextUtils.isEmpty(this.topImage)) {
			new ApiClient(this, new NewActProductListImageCallback(this), ApiClient.ImageType.icon).downloadImage(topImage);
		}
		this.headerHeight = this.getResources().getDimensionPixelOffset(R.dimen.new_actinfo_act_info_title_height);
	}
	public void loadData(){
		this.showLoading("");
		Activity2.loadActivityCats(this, this.activityId, new NewActProductListResponseHandler(this));
	}
	/**
	 * Loads the activity background, picks the phase, then appends one header and one grid per
	 * sub-category, so sub-category i appears as header i followed by grid i.
	 */
	public void setupSections(){
		
		this.activityInfo.loadImage(this, new NewActProductListBackgroundCallback(this));
		
		// count down to the start first, then to the end of the activity
		long now = System.currentTimeMillis();
		// Example: a startTime one hour from now gives NOT_STARTED and a 3,600,000 ms ticker that
		// fires every second. When it finishes, onFinish starts a second ticker for the time left
		// until endTime.
		if (this.activityInfo.startTime > now) {
			this.state = STATE_NOT_STARTED;
			this.countDownTimer = new CountDownTicker(this.activityInfo.startTime - now, 1000);
			this.countDownTimer.start();
		} else if (this.activityInfo.endTime > now) {
			this.state = STATE_RUNNING;
			this.countDownTimer = new CountDownTicker(this.activityInfo.endTime - now, 1000);
			this.countDownTimer.start();			
		} else {
			this.state = STATE_ENDED;
			this.countDownText.setText("活动结束");
		}
		
		// Views are appended to contentLayout without removing earlier ones.
		this.sectionViews = new View[this.activityInfo.subCategories.length];
		this.gridViews = new ScrollGridView[this.activityInfo.subCategories.length];
		for(int i = 0; i < this.activityInfo.subCategories.length; ++ i) {
			addSection(i);
			addProductGrid(i);
		}
	}
	public void addSection(int index) {
		this.sectionViews[index] = new View(this);
		// The header is a blank View of fixed height; its image comes later through the callback,
		// which is given the section index.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.headerHeight);
		this.contentLayout.addView(this.sectionViews[index], layoutParams);
		this.activityInfo.subCategories[index].loadTopImage(this, new NewActProductListItemBackgroundCallback(this, index));
	}
	public void addProductGrid(int index) {
		int gridWidth = this.getResources().getDimensionPixelOffset(R.dimen.new_actinfo_act_product_list_item_width);
		int gridSpace = this.getResources().getDimensionPixelOffset(R.dimen.new_actinfo_act_gridview_space);
		this.gridViews[index] = new ScrollGridView(this);
		this.gridViews[index].setNumColumns(2);
		this.gridViews[index].setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		this.gridViews[index].setColumnWidth(gridWidth);
		this.gridViews[index].setVerticalSpacing(gridSpace);
		// A transparent selector hides the default press highlight on grid items.
		this.gridViews[index].setSelector(new ColorDrawable(0));
		this.gridViews[index].setPadding(0, gridSpace, 0, gridSpace);
		this.gridViews[index].setBackgroundColor(this.getResources().getColor(R.color.orange));
		this.activityInfo.subCategories[index].loadBackground(this, new NewActProductListItemImageCallback(this, index));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.contentLayout.addView(this.gridViews[index], layoutParams);
		// Each grid gets its own adapter, which stays empty until the search handler fills it. The
		// index passed to the handler ties the result back to this section.
		ProductAdapter adapter = new ProductAdapter();
		this.gridViews[index].setAdapter(adapter);
		this.gridViews[index].setOnItemClickListener(new NewActProductListItemClickListener(this));
		// Loads the sub-category's goods asynchronously; the results reach this grid's adapter
		// through the handler.
		Goods.searchCategoryPage(this, this.activityInfo.subCategories[index].subCatId, -1, 1000, 1, null, new NewActProductListSubItemsHandler(this, adapter, index));
	}
	public void scrollUp(){
		
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks and onFinish from touching this activity's views after it
		// is destroyed; the field is then cleared.
		if (this.countDownTimer != null) {
			this.countDownTimer.cancel();
			this.countDownTimer = null;
		}
		super.onDestroy();
	}
	@Override
	public void initViews() {
		IndexPage.IndexIcon[] icons = this.getHuiLinApp().menuItems;
		if (icons != null && icons.length >= 1 && icons[0].alternateImage != null) {
			this.titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.scroll_up_btn:
				this.scrollUp();
				break;
			case R.id.back_btn:
				this.finish();
				break;
			default:
				break;
		}
	}
	/**
	 * Adapter for one section's grid. sectionIndex selects which sub-category's item and button
	 * images are loaded. products stays null until setData is called, so getCount reports an empty
	 * grid.
	 */
	class ProductAdapter extends BaseAdapter implements View.OnClickListener {
		final NewActProductListActivity activity = NewActProductListActivity.this;
		int sectionIndex;
		List<Goods> products;
		private ProductAdapter() {
		}
		public void setData(int index, List<Goods> l) {
			this.sectionIndex = index;
			this.products = l;
		}
		@Override
		public int getCount() {
			return products != null ? products.size() : 0;
		}
		public Goods getProduct(int index) {
			return products != null ? products.get(index) : null;
		}
		@Override
		public Object getItem(int index) {
			
			return this.getProduct(index);
		}
		@Override
		public long getItemId(int index) {
			return 0;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and then recycled. The holder stored as the tag avoids
			// repeated findViewById calls. The strike-through flag and the click listener are set
			// only on first inflation because they stay on recycled views.
			if (convertView == null) {
				convertView = View.inflate(NewActProductListActivity.this, R.layout.layout_custom_act_product_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.root = (RelativeLayout)convertView.findViewById(R.id.root);
				viewHolder.name = (TextView)convertView.findViewById(R.id.name);
				viewHolder.nowPrice = (TextView)convertView.findViewById(R.id.now_price);
				viewHolder.prePrice = (TextView)convertView.findViewById(R.id.pre_price);
				viewHolder.thumb = (ImageView)convertView.findViewById(R.id.thumb);
				viewHolder.addButton = convertView.findViewById(R.id.add_product_btn);
				viewHolder.prePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.addButton.setOnClickListener(this);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			Goods product = this.getProduct(index);
			// The position is stored on the button at every bind, because a recycled row can show
			// a different position; onClick reads it back to find the product.
			viewHolder.addButton.setTag(index);
			viewHolder.name.setText(product.name);
			// If an activePrice exists, it is shown as the current price and marketPrice is shown
			// struck through; otherwise shopPrice is shown alone.
			if (TextUtils.isEmpty(product.activePrice)) {
				viewHolder.nowPrice.setText(product.shopPrice);
				viewHolder.prePrice.setVisibility(View.GONE);
			} else {
				viewHolder.nowPrice.setText(product.activePrice);
				viewHolder.prePrice.setText(product.marketPrice);
				viewHolder.prePrice.setVisibility(View.VISIBLE);
			}
			// Resets the thumbnail to the default icon first, so a recycled row does not keep the
			// previous product's image while the new one loads.
			viewHolder.thumb.setImageDrawable(HuiLinApp.getInstance().getDefaultIcon());
			product.loadThumbnail(NewActProductListActivity.this, new ProductAdapterImageCallback(this, viewHolder.thumb));
			activityInfo.subCategories[sectionIndex].loadItemImage(NewActProductListActivity.this, new ProductAdapterLayoutCallback(this, viewHolder.root));
			// The button background follows the current state. onFinish calls
			// notifyDataSetChanged, so these branches run again when the phase changes.
			if (state == STATE_RUNNING) {
				activityInfo.subCategories[sectionIndex].loadButtonImage(NewActProductListActivity.this, new ProductAdapterViewCallback(this, viewHolder.addButton));
			} else if (state == STATE_NOT_STARTED) {
				viewHolder.addButton.setBackgroundResource(R.drawable.custom_act_item_btn_not_start);
			} else {
				viewHolder.addButton.setBackgroundResource(R.drawable.custom_act_item_btn_did_end);
			}
			return convertView;
		}
		@Override
		public void onClick(View view) {
			int id = view.getId();
			int index = (Integer) view.getTag();
			Goods goods = this.getProduct(index);
			switch(id) {
				case R.id.add_product_btn:
					this.addProduct(goods);
					break;
				default:
					break;
			}
		}
		public void addProduct(Goods goods) {
			// Does nothing unless the activity is running. If no general store is found (-1), the
			// product page opens instead; otherwise one unit is added to that store's cart.
			if (state == STATE_RUNNING) {
				int storeId = ShopInfo.findGeneralStoreId(NewActProductListActivity.this);
				if (storeId == -1) {
					Navigator.openProduct(NewActProductListActivity.this, goods);
				} else {
					ShoppingCart.addToCart(NewActProductListActivity.this, goods.goodsId, goods.name, storeId, 1, 
							new ProductAdapterAddToCartHandler(this));
				}
			}
		}
		class ViewHolder {
			RelativeLayout root;
			TextView name;
			TextView nowPrice;
			TextView prePrice;
			ImageView thumb;
			View addButton;
		}
	}
	/**
	 * One ticker per phase, ticking every 1000 ms, as created in setupSections and onFinish.
	 */
	class CountDownTicker extends CountDownTimer {
		/**
		 * Paired offset arrays handed to AppUtils.highlightRanges together with the red highlight
		 * color after each tick's text is set.
		 */
		int offsetsA[] = new int[]{8, 11, 14, 17};
		int offsetsB[] = new int[]{10, 13, 16, 19};
		int highlightColor = NewActProductListActivity.this.getResources().getColor(R.color.red);
		public CountDownTicker(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}
		@Override
		public void onTick(long millisUntilFinished) {
			if (NewActProductListActivity.this.countDownText != null) {
				NewActProductListActivity.this.countDownText.setText(
						AppUtils.formatActivityCountdown(millisUntilFinished / 1000, state == STATE_RUNNING));
				AppUtils.highlightRanges(countDownText, highlightColor, offsetsA, offsetsB);
			} else {
				this.cancel();
			}
		}
		@Override
		public void onFinish() {
			// When the pre-start countdown finishes, state switches to RUNNING and the field is
			// replaced with a new ticker for the time until endTime, so onDestroy cancels the
			// current one. When any other countdown finishes, the activity is marked ended.
			if(state == STATE_NOT_STARTED) {
				state = STATE_RUNNING;
				long now = System.currentTimeMillis();
				NewActProductListActivity.this.countDownTimer = new CountDownTicker(activityInfo.endTime - now, 1000);
				NewActProductListActivity.this.countDownTimer.start();
			} else {
				state = STATE_ENDED;
				if (NewActProductListActivity.this.countDownText != null) {
					NewActProductListActivity.this.countDownText.setText("活动结束");		
					
				}
			}
			// Redraws every grid so the add buttons switch their background for the new state.
			for(int i = 0; i < gridViews.length; ++ i) {
				((ProductAdapter)gridViews[i].getAdapter()).notifyDataSetChanged();
			}
			
		}
	}
}
