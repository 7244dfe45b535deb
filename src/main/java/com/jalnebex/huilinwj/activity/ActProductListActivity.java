/*
 * Lists goods for the promotion type passed in the intent. onCreate reads the type, banner URL,
 * title and link extras, then sets up the list, title and banner before the first load. loadData
 * chooses the source by type: hot goods for 10, a parsed shop link for 20, and paged activity
 * goods for any other type, with results delivered to the callback objects created here. Each row
 * shows a price state and, for promotions, a countdown driven by a CountDownTimer that is kept in
 * a shared set so onDestroy can cancel it.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.IndexPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ActProductListActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Comes from the "act_type" extra and defaults to 1; it selects both the title in initTitle
	 * and the data source in loadData.
	 */
	int actType;
	/**
	 * Passed to every paged loader. hasMore gates loadData, so once it is false no further request
	 * is sent.
	 */
	int page = 1;
	boolean hasMore = true;
	int pendingId = -1;
	String topImageUrl, title, link;
	/**
	 * Each timer a row starts is added here and removed when the row is rebound, so the set holds
	 * only the timers that still need cancelling.
	 */
	HashSet<CountDownTimer> timers = new HashSet<CountDownTimer>();
	
	RelativeLayout titleBar;
	View backButton;
	TextView titleText;
	ImageView bannerView;
	ListView listView;
	/** 回到顶部按钮 */
	View scrollUpButton;
	
	ProductListAdapter adapter;
	
	/**
	 * One callback instance is shared by the brand, category and keyword searches in loadFromLink.
	 */
	ApiClient.ApiCallback loadListener = new ActProductListLinkCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_product_list);

		final Intent intent = getIntent();
		actType = intent.getIntExtra("act_type", 1);
		topImageUrl = intent.getStringExtra("top_img");
		title = intent.getStringExtra("title");
		link = intent.getStringExtra("link");
		
		initViews();
		initTitle();
		applyTheme();
		loadData();
	}

	public void initViews()
	{
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);

		backButton = findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_txt);
		listView = (ListView) findViewById(R.id.list);
		scrollUpButton = findViewById(R.id.scroll_up_btn);
		scrollUpButton.setVisibility(View.GONE);

		adapter = new ProductListAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ActProductListScrollListener(this));
		listView.setOnItemClickListener(new ActProductListItemClickListener(this));
		
		backButton.setOnClickListener(this);
		scrollUpButton.setOnClickListener(this);
	}
	
	public void initTitle()
	{
		int resId = 0;
		// Types 1 to 3 get a fixed title and the default banner, 10 gets a fixed title with no
		// banner, and 20 uses the "title" extra if present. Any other type keeps the layout's
		// title.
		switch (actType)
		{
		case 1:
			resId = R.string.sec_kill_list;
			addBanner(true);
			break;
			
		case 2:
			resId = R.string.special_price_list;
			addBanner(true);
			break;
			
		case 3:
			resId = R.string.group_buy_list;
			addBanner(true);
			break;
			
		case 10:
			resId = R.string.main_push;
			break;
			
		case 20:
			if (title != null) {
				titleText.setText(title);
			}
			break;
		}
		// resId stays 0 for type 20 and for unknown types, so a title set from the extra is not
		// overwritten.
		if (resId > 0) {
			titleText.setText(resId);
		}
		backButton.setVisibility(View.VISIBLE);
		
		// The top image is requested only when the "top_img" extra is non-empty; the result goes
		// to ActProductImageCallback.
		if (!TextUtils.isEmpty(topImageUrl)) {
			// 加载顶部banner图片
			new ApiClient(this, new ActProductImageCallback(this),
					ApiClient.ImageType.icon).downloadImage(topImageUrl);
		}
	}
	
	public void addBanner(boolean defaultBanner)
	{
		// getDimensionPixelOffset returns the resource dimension already converted to whole
		// pixels.
		final int bannerHeightDp = getResources().getDimensionPixelOffset(
				R.dimen.act_product_list_act_banner_height);
		bannerView = new ImageView(this);
		bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, bannerHeightDp);
		bannerView.setLayoutParams(layoutParams);
		if (defaultBanner) {
			bannerView.setImageResource(R.drawable.act_list_banner);
		}
		
		// The adapter is detached while the header is added because older Android versions throw
		// if addHeaderView is called after setAdapter. The header then occupies list position 0,
		// ahead of the goods.
		listView.setAdapter(null);
		listView.addHeaderView(bannerView, null, false);
		listView.setAdapter(adapter);
	}
	
	public void loadData()
	{
		if (hasMore) {
			// A loading dialog is shown before every request; loadFromLink closes it itself on
			// paths that start no search.
			showLoading("");

			if (actType == 10) {
				Goods.loadHotGoods(this, new ActProductCallback(this));
			} else if (actType == 20) {
				loadFromLink();
			} else {
				Goods.loadActivityGoods(this, actType, page, new ActProductListCallback(this));
			}
		}
	}
	
	public void loadFromLink()
	{
		// Only links on the two listed hosts are understood. Empty, foreign or unrecognised links
		// end paging with nothing loaded and close the loading dialog that loadData opened.
		if (TextUtils.isEmpty(link)) {
			hasMore = false;
		} else {
			int pos = 0;
			// pos becomes the prefix length when the link starts with either listed host; 0 means
			// a foreign link.
			if (link.startsWith("http://www.shop.example/")) {
				pos = "http://www.shop.example/".length();
			} else if (link.startsWith("http://beta.shop.example/")) {
				pos = "http://beta.shop.example/".length();
			}
			
			if (pos > 0) {
				int queryIndex = link.indexOf("?");
				// The path between the host prefix and "?" picks the search kind; for example, a
				// link ending in "brand.php?id=12" gives baseLink "brand.php".
				if (queryIndex > 0) {
					String baseLink = link.substring(pos, queryIndex);
					// For brand.php, the id is read from just after "?id=" up to the next "&" or
					// "#", so "?id=12&x=1" yields "12". Integer.valueOf throws on non-numeric
					// text.
					if (baseLink.equals("brand.php")) {
						// 搜索品牌
						final String idStr = link.substring(
								queryIndex + 1 + "id=".length(), link.length()).split("[&#]")[0];
						Goods.searchBrand(this, Integer.valueOf(idStr), page,
								null, loadListener);
						return;
					} else if (baseLink.equals("category.php")) {
						// 搜索分类
						String queryParamStr;
						// A fragment after "#" is dropped before the query is split. If no id
						// parameter is found, nothing is loaded, hasMore stays true and the loading
						// dialog is closed.
						int lastPos = link.lastIndexOf("#");
						if (lastPos > 0) {
							queryParamStr = link.substring(queryIndex + 1, lastPos);
						} else {
							queryParamStr = link.substring(queryIndex + 1);
						}
						
						String[] params = queryParamStr.split("&");
						String[] param;
						// Each "key=value" pair is split on "=", and the first pair whose key is
						// "id" starts the search; for example, "?a=1&id=7#top" yields 7.
						for (int i = 0; i < params.length; i++) {
							param = params[i].split("=");
							if (param[0].equals("id")) {
								Goods.searchCategory(this, Integer.valueOf(param[1]), -1,
										page, null, loadListener);
								return;
							}
						}
						dismissLoading();
						return;
					} else if (baseLink.equals("search.php")) {
						// 关键字搜索
						HashMap params = AppUtils.deserializeMap(
								link.substring(queryIndex + 1 + 7, link.length()));
						// params is deserialized from the query after a further fixed offset. The
						// keywords value is stored as bytes and becomes a String in the platform
						// default charset.
						if (params.containsKey("keywords")) {
							byte[] keywords = (byte[])params.get("keywords");
							Goods.searchKeywords(this, new String(keywords), -1, page, null, loadListener);
							return;
						}
					}
				}
			}
		}
		
		hasMore = false;
		dismissLoading();
	}
	
	public void scrollToTop()
	{
		// Position 0 is the banner header when one was added.
		listView.smoothScrollToPosition(0);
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
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels every timer still registered so that none keeps writing into views after the
		// screen is gone.
		for (CountDownTimer timer : timers) {
			timer.cancel();
		}
		timers = null;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.scroll_up_btn:
			scrollToTop();
			break;
		}
	}
	
	class ProductListAdapter extends BaseAdapter
	{
		ArrayList<Goods> items;
		int blueColor, redColor, grayColor;
		
		@Override
		public Object getItem(int position)
		{
			return getItemAt(position);
		}
		
		/**
		 * Replaces the list and caches the three price colors. addItems appends to this list, so
		 * setItems must be called first.
		 */
		public void setItems(ArrayList<Goods> newItems)
		{
			items = newItems;
			redColor = getResources().getColor(R.color.red);
			blueColor = getResources().getColor(R.color.blue);
			grayColor = getResources().getColor(R.color.gray);
		}
		
		public void addItems(ArrayList<Goods> newItems)
		{
			items.addAll(newItems);
		}

		@Override
		public int getCount()
		{
			return items != null ? items.size() : 0;
		}
		
		public Goods getItemAt(int position)
		{
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = View.inflate(ActProductListActivity.this, R.layout.layout_product_list_item, null);
				holder = new ViewHolder();
				holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.countDownView = (TextView) convertView.findViewById(R.id.count_down);
				holder.priceView = (TextView) convertView.findViewById(R.id.price);
				holder.subPriceView = (TextView) convertView.findViewById(R.id.sub_price);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Goods goods = getItemAt(position);
			final ImageView thumbView = holder.thumbView;
			// The thumbnail loads asynchronously into this row's image view through
			// ActProductListImageCallback.
			goods.loadThumbnail(ActProductListActivity.this,
					new ActProductListImageCallback(this, thumbView));
			
			holder.nameView.setText(goods.name);

			// 价格
			if (goods.activity != null)
			{
				// A recycled row may still own a timer from the goods it showed before. It is
				// stopped and unregistered first, so only one timer writes into this countdown
				// view.
				if (holder.timer != null)
				{
					holder.timer.cancel();
					timers.remove(holder.timer);
				}
				// actType 1 labels the promo price as a flash-sale price, 3 as a package price,
				// and any other value as a special price.
				final String typeStr = goods.activity.actType == 1 ? "秒杀价 ￥" :
					(goods.activity.actType == 3 ? "礼包价 ￥" : "特价 ￥");
				
				// Start and end times are compared in whole seconds since the epoch.
				long now = System.currentTimeMillis() / 1000;
				// Before the start, the shop price shows with the promo price below in blue,
				// counting down to the start. While running, the promo price shows over the
				// struck-through market price in gray, counting down in red to the end. After the
				// end, only the shop price shows.
				if (goods.activity.startTime >= now)
				{
					// 活动尚未开始
					holder.priceView.setText(goods.shopPrice);
					holder.subPriceView.setVisibility(View.VISIBLE);
					holder.subPriceView.setTextColor(blueColor);
					holder.subPriceView.setText(typeStr + goods.activity.price);
					// setFlags(0) clears every paint flag, including a strike-through left on a
					// recycled row by the running state.
					holder.subPriceView.getPaint().setFlags(0);
					holder.countDownView.setVisibility(View.VISIBLE);
					holder.countDownView.setTextColor(blueColor);

					// Remaining seconds are converted to milliseconds with one tick per second;
					// for example, a start 90 s away gives a 90000 ms timer.
					holder.timer = new ProductCountDownTimer(holder.countDownView,
							(goods.activity.startTime - now) * 1000, 1000, true);
					holder.timer.start();
					timers.add(holder.timer);
				} else if (goods.activity.endTime >= now) {
					holder.priceView.setText("￥" + goods.activity.price);
					holder.subPriceView.setVisibility(View.VISIBLE);
					holder.subPriceView.setTextColor(grayColor);
					holder.subPriceView.setText(goods.marketPrice);
					holder.subPriceView.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					holder.countDownView.setVisibility(View.VISIBLE);
					holder.countDownView.setTextColor(redColor);

					holder.timer = new ProductCountDownTimer(holder.countDownView,
							(goods.activity.endTime - now) * 1000, 1000, false);
					holder.timer.start();
					timers.add(holder.timer);
				} else {
					holder.priceView.setText(goods.shopPrice);
					holder.subPriceView.setVisibility(View.GONE);
					holder.countDownView.setVisibility(View.GONE);
				}
				
			} else {
				// Rows without an activity stop any timer left from earlier goods and hide the
				// sub-price and countdown views.
				if (holder.timer != null)
				{
					holder.timer.cancel();
					timers.remove(holder.timer);
					holder.timer = null;
				}
				holder.priceView.setText(goods.shopPrice);
				holder.subPriceView.setVisibility(View.GONE);
				holder.countDownView.setVisibility(View.GONE);
			}

			return convertView;
		}
		
		/**
		 * Writes the remaining time into one text view on each tick. The flag picks the time
		 * format and the finish message, and it is true for pre-start countdowns.
		 */
		class ProductCountDownTimer extends CountDownTimer
		{
			TextView textView;
			boolean isFlashSale;

			public ProductCountDownTimer(long millisInFuture,
					long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			public ProductCountDownTimer(TextView timerTextView,
					long millisInFuture, long countDownInterval,
					boolean isSecKill) {
				this(millisInFuture, countDownInterval);

				textView = timerTextView;
				isFlashSale = isSecKill;
			}

			@Override
			public void onTick(long millisUntilFinished) {
				if (textView != null) {
					// millisUntilFinished is truncated to whole seconds before formatting, so
					// 61500 ms is shown as 61 s.
					textView.setText(AppUtils.formatRemainingTime(
							millisUntilFinished / 1000, isFlashSale));
				}
			}

			@Override
			public void onFinish() {
				if (textView != null) {
					textView.setText(isFlashSale ? "秒杀活动已开始" : "秒杀活动已结束");
				}
			}
		}

		/**
		 * Caches a row's views together with the timer currently bound to that row.
		 */
		class ViewHolder
		{
			ImageView thumbView;
			TextView nameView;
			TextView countDownView;
			TextView priceView;
			TextView subPriceView;
			CountDownTimer timer;
		}
	}
}
