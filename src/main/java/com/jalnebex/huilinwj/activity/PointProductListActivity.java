/*
 * Shows a paged list of goods that can be bought with points, with a fixed banner image as a
 * header row above the items. onCreate finds and wires the views, sets the title and banner, and
 * tints the title bar from the app's first menu icon. It then asks Goods.loadIntegralGoods for
 * page `page` through a callback object that holds this activity. page and canLoad are the shared
 * state that decides whether, and which page, loadData fetches. The inner adapter keeps the goods
 * list that setItems replaces and appendItems extends, and each row shows the price left after the
 * points deduction.
 */
package com.jalnebex.huilinwj.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.IndexPage;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 积分兑换产品列表
 */
public class PointProductListActivity extends BaseActivity implements View.OnClickListener
{
    RelativeLayout titleBar;
    View backBtn;
    TextView titleText;

    ImageView bannerView;
    ListView list;
    View scrollUpBtn;

    /**
     * 1-based page number sent to loadIntegralGoods; starts at the first page.
     */
    int page = 1;
    /**
     * Gate for loadData: while false, no request is sent and no loading indicator is shown.
     */
    boolean canLoad = true;
    PointProductAdapter adapter;

    int lastPosition = -1;
    HashSet<CountDownTimer> timers = new HashSet<CountDownTimer>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_product_list);
        initViews();
        setupTitle();
        applyTheme();
        loadData();
    }

    public void initViews()
    {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        backBtn = findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.title_txt);
        list = (ListView) findViewById(R.id.list);
        scrollUpBtn = findViewById(R.id.scroll_up_btn);
        // The scroll-to-top button starts hidden.
        scrollUpBtn.setVisibility(View.GONE);

        adapter = new PointProductAdapter();
        list.setAdapter(adapter);
        // Both listeners get this activity so they can reach its fields and methods.
        list.setOnScrollListener(new PointListScrollListener(this));
        list.setOnItemClickListener(new PointItemClickListener(this));

        backBtn.setOnClickListener(this);
        scrollUpBtn.setOnClickListener(this);
    }

    public void setupTitle()
    {
        titleText.setText("积分商城");
        backBtn.setVisibility(View.VISIBLE);

        addBanner();
    }

    public void addBanner()
    {
        // Banner height in whole pixels, taken from a dimension resource.
        int bannerHeight = getResources().getDimensionPixelOffset(R.dimen.act_product_list_act_banner_height);
        bannerView = new ImageView(this);
        bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // AbsListView.LayoutParams is needed because the image becomes a ListView header row, not
        // a child of an ordinary layout.
        bannerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
        bannerView.setImageResource(R.drawable.point_list_banner);
        // The adapter is detached and reattached around addHeaderView because older Android
        // releases throw if a header is added after setAdapter. With the header present, list
        // positions are one higher than adapter positions.
        list.setAdapter(null);
        // isSelectable false keeps the banner from acting as a clickable or selectable list item.
        list.addHeaderView(bannerView, null, false);
        list.setAdapter(adapter);
    }

    public void loadData()
    {
        if (canLoad) {
            showLoading("");
            Goods.loadIntegralGoods(this, page, new PointListResponseCallback(this));
        }
    }

    public void scrollToTop()
    {
        list.smoothScrollToPosition(0);
    }

    @Override
    public void applyTheme()
    {
        // The title bar takes the first menu icon's alternate image; a null or empty array, or a
        // null image, leaves the layout's default background.
        IndexPage.IndexIcon iconArray[] = getHuiLinApp().menuItems;
        if (iconArray == null || iconArray.length < 1) {
            return;
        }

        IndexPage.IndexIcon icon = iconArray[0];
        if (icon.alternateImage != null) {
            titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icon.alternateImage));
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.scroll_up_btn:
                scrollToTop();
                break;

            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    class PointProductAdapter extends BaseAdapter
    {
        /**
         * Null until setItems is called, and getCount reports 0 while it is null.
         */
        ArrayList<Goods> items;

        @Override
        public Object getItem(int position)
        {
            return getItemAt(position);
        }

        public void setItems(ArrayList<Goods> items)
        {
            this.items = items;
        }

        public void appendItems(ArrayList<Goods> items)
        {
            // Must follow setItems with a non-null list, because it adds into that same list.
            this.items.addAll(items);
        }

        @Override
        public int getCount()
        {
            return (items != null) ? items.size() : 0;
        }

        public Goods getItemAt(int position)
        {
            return (items != null) ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so item ids can't tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            
            if (convertView == null) {
                convertView = View.inflate(PointProductListActivity.this, R.layout.layout_point_product_list_item, null);
                holder = new ViewHolder();
                holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
                holder.nameTxt = (TextView) convertView.findViewById(R.id.name);
                holder.exchangeTxt = (TextView) convertView.findViewById(R.id.exchange_txt);
                holder.priceTxt = (TextView) convertView.findViewById(R.id.price);
                holder.pointTxt = (TextView) convertView.findViewById(R.id.point);
                holder.subPriceTxt = (TextView) convertView.findViewById(R.id.sub_price);
                // The original price is struck through; the flag is set only when the row is
                // inflated, and recycled rows keep it.
                holder.subPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            Goods item = getItemAt(position);
            ImageView thumb = holder.thumb;
            // The thumbnail callback gets this row's ImageView, so the loaded image goes into that
            // view.
            item.loadThumbnail(PointProductListActivity.this, new PointImageLoadCallback(this, thumb));

            // parse price
            float price = 0f, cost = 0f;
            // A parse failure, including a null string, is only logged. If shopPrice "99.00"
            // parses but integralPay "abc" fails, price is 99 and cost stays 0, so the row shows
            // ￥99.00. If shopPrice fails, both stay 0 and the row shows ￥0.00.
            try {
                price = Float.parseFloat(item.shopPrice);
                cost = Float.parseFloat(item.integralPay);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            
            holder.nameTxt.setText(item.name);
            // Points cost and deduction amount are joined as raw strings, e.g. "100积分抵扣￥10".
            holder.exchangeTxt.setText(item.integralCost + "积分抵扣￥" + item.integralPay);
            // Price after deduction to two decimals: shopPrice "99.00" with integralPay "10" gives
            // "￥89.00". The format uses the default locale.
            holder.priceTxt.setText( String.format("￥%.2f", price-cost) );
            holder.pointTxt.setText("+" + item.integralCost + "积分");
            // The original price is shown as the unparsed string.
            holder.subPriceTxt.setText("￥" + item.shopPrice);

            return convertView;
        }

        /**
         * Holds each row's child views so they are looked up only once, when the row is inflated.
         */
        class ViewHolder
        {
            ImageView thumb;
            TextView nameTxt;
            TextView exchangeTxt;
            TextView priceTxt;
            TextView pointTxt;
            TextView subPriceTxt;
        }
    }

}
