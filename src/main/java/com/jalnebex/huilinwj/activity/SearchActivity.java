/*
 * Builds the search screen: a keyword box, a row of hot keyword tags and a history list read from
 * DatabaseHelper. onCreate looks up the views, adds the history header and listeners, themes the
 * title bar, then asks HotSearchApi for hot keywords with SearchResultCallback as the receiver.
 * onResume reloads the history list each time the screen comes back. Typed keywords and tapped hot
 * tags both go through searchKeyword, which stores the keyword and opens ProductListActivity.
 * Clearing history goes through a confirmation dialog whose positive button is handled by
 * SearchDialogClickListener.
 */
package com.jalnebex.huilinwj.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.database.DatabaseHelper;
import com.jalnebex.huilinwj.shop.HotSearchApi;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.view.ScrollListView;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener
{
    RelativeLayout titleBar;
    View backBtn;
    TextView searchBtn;
    Button clearHistoryBtn;
    EditText keywordEt;
    LinearLayout hotSearchLayout;
    ScrollListView historyList;
    SearchHistoryAdapter historyAdapter;
    /**
     * Keyword texts that addHotSearchTags turns into tags. That method reads the list without a
     * null check, so the list must be set before it runs.
     */
    ArrayList<String> historyItems;
    
    /**
     * Tags get ids counting up from hotTagIdStart, one per index: the third tag (i = 2) gets 1002.
     * Because onClick only accepts ids below hotTagIdEnd, only the first 1000 tags are recognised
     * as tags.
     */
    final int hotTagIdStart = 1000;
    final int hotTagIdEnd = 2000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // findViews must come before initViews, because initViews writes to titleBar. The hot
        // keyword request is sent last, once every view field is set.
        findViews();
        initViews();
        loadHotSearch();
    }
    
    public void findViews()
    {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        backBtn = findViewById(R.id.back_btn);
        searchBtn = (TextView) findViewById(R.id.search_btn);
        keywordEt = (EditText) findViewById(R.id.keyword_et);
        hotSearchLayout = (LinearLayout) findViewById(R.id.hot_search_layout);
        historyList = (ScrollListView) findViewById(R.id.search_history_list);
        clearHistoryBtn = (Button) findViewById(R.id.clear_search_history_btn);
        
        // The header is added while the list has no adapter yet; the adapter is attached just
        // below.
        addHistoryHeader();
        
        historyAdapter = new SearchHistoryAdapter();
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new SearchItemClickListener(this));
        
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        clearHistoryBtn.setOnClickListener(this);
    }
    
    /**
     * 为历史搜索记录添加首个项目。区别于历史搜索记录列表中的其他项目，首项是一个文本标签
     * */
    public void addHistoryHeader()
    {
        int margin = getResources().getDimensionPixelOffset(R.dimen.search_act_search_history_item_margin);
        
        // The header reuses the history rows' height and left margin, so its text lines up with
        // the rows built in SearchHistoryAdapter.getView.
        int headerHeight = getResources().getDimensionPixelOffset(R.dimen.search_act_search_history_header_height);
        TextView txt = new TextView(this);
        txt.setText("历史搜索");
        txt.setTextColor(getResources().getColor(R.color.orange));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(R.dimen.common_text_size_for_code_set_18));
        
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setPadding(margin, 0, 0, 0);
        txt.getPaint().setFakeBoldText(true);
        
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtParams.height = headerHeight;
        
        View divider = new View(this);
        divider.setBackgroundColor(getResources().getColor(R.color.gray));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(txt, txtParams);
        layout.addView(divider, dividerParams);
        // Header dividers are turned off, so the only line under the header is the 1 px gray view
        // added above. Passing false for isSelectable keeps the header from acting as a clickable
        // list item.
        historyList.setHeaderDividersEnabled(false);
        historyList.addHeaderView(layout, null, false);
    }
    
    public void loadHotSearch()
    {
        HotSearchApi.requestHotKeywords(this, new SearchResultCallback(this));
    }
    
    public void addHotSearchTags()
    {
        int padding = getResources().getDimensionPixelOffset(R.dimen.search_act_hot_search_item_padding);
        int margin = getResources().getDimensionPixelOffset(R.dimen.search_act_hot_search_item_margin);
        for (int i = 0; i < historyItems.size(); i++)
        {
            TextView txt = new TextView(this);
            // The tag's id places it in the range onClick checks. onClick then searches the tag's
            // own text, so no separate keyword list is needed at click time.
            txt.setId(hotTagIdStart + i);
            txt.setTextColor(getResources().getColorStateList(R.color.hot_search_item_text_color_selector));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.common_text_size_for_code_set_18));
            txt.setText(historyItems.get(i));
            txt.setBackgroundResource(R.drawable.hot_search_item_bg_selector);
            txt.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txtParams.leftMargin = margin;
            txtParams.rightMargin = margin;
            
            txt.setOnClickListener(this);
            hotSearchLayout.addView(txt, txtParams);
        }
    }
    
    public void refreshHistory()
    {
        // The history is re-read from the database on every call. A keyword stored by
        // searchKeyword therefore shows up once the user returns from the product list.
        ArrayList<String> items = DatabaseHelper.getInstance(this).getSearchHistory();
        historyAdapter.setItems(items);
        historyAdapter.notifyDataSetChanged();
    }
    
    public void onSearchClick()
    {
        String keyword = keywordEt.getText().toString();
        // TextUtils.isEmpty only rejects null or a zero-length string, so a keyword made only of
        // spaces passes and is searched.
        if (TextUtils.isEmpty(keyword))
        {
            showShortToast("请输入关键字");
        } else
        {
            // The field is cleared before leaving, so it is empty when the user comes back.
            keywordEt.setText("");
            searchKeyword(keyword);
        }
    }
    
    public void searchKeyword(String keyword)
    {
        // Typed keywords and hot tags both reach this method, so each is saved to history before
        // ProductListActivity opens with it under "key_word".
        DatabaseHelper.getInstance(this).addSearchHistory(keyword);
        Intent it = new Intent(this, ProductListActivity.class);
        it.putExtra("key_word", keyword);
        startActivity(it);
    }
    
    /**
     * 提示是否清空历史搜索
     * */
    public void confirmClearHistory()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否清空历史搜索");
        builder.setPositiveButton("是", new SearchDialogClickListener(this));
        // Only the positive button gets a listener; the negative button just closes the dialog.
        builder.setNegativeButton("否", null);
        builder.create().show();
    }
    
    public void clearHistory()
    {
        DatabaseHelper.getInstance(this).clearSearchHistory();
        // A null list makes getCount return 0. This empties the view without re-reading the now
        // cleared database.
        historyAdapter.setItems(null);
        historyAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshing here rather than in onCreate also covers coming back from
        // ProductListActivity.
        refreshHistory();
    }
    
    @Override
    public void initViews()
    {
        // The title bar takes the first menu icon's alternate image from the shared DrawableCache.
        // If there are no menu items or the icon has no alternate image, the layout's own
        // background stays.
        IndexPage.IndexIcon[] icons = getHuiLinApp().menuItems;
        if (icons != null && icons.length >= 1)
        {
            if (icons[0].alternateImage != null)
            {
                titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
            }
        }
        
    }
    
    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        // hot search tags carry ids in [hotTagIdStart, hotTagIdEnd)
        if (viewId >= hotTagIdStart && viewId < hotTagIdEnd)
        {
            String keyword = ((TextView) view).getText().toString();
            searchKeyword(keyword);
        }
        switch (viewId)
        {
            case R.id.back_btn:
                finish();
                break;
            case R.id.search_btn:
                onSearchClick();
                break;
            case R.id.clear_search_history_btn:
                confirmClearHistory();
                break;
            default:
                break;
        }
    }
    
    /**
     * Each row is a plain TextView built in code. The whole list is swapped through setItems, and
     * it may be null.
     */
    class SearchHistoryAdapter extends BaseAdapter
    {
        ArrayList<String> items;
        int headerHeight;
        int textLeftMargin;
        
        private SearchHistoryAdapter()
        {
        }
        
        public void setItems(ArrayList<String> items)
        {
            this.items = items;
            // Row sizes are read here rather than in the constructor. getCount stays 0 until items
            // is set, so getView never runs before these values are filled.
            headerHeight = getResources().getDimensionPixelOffset(R.dimen.search_act_search_history_header_height);
            textLeftMargin = getResources().getDimensionPixelOffset(R.dimen.search_act_search_history_item_margin);
        }
        
        @Override
        public int getCount()
        {
            return items != null ? items.size() : 0;
        }
        
        public String getItemAt(int position)
        {
            return items != null ? items.get(position) : null;
        }
        
        @Override
        public Object getItem(int position)
        {
            return getItemAt(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row keeps its styling, so only new TextViews are styled. The text is set
            // on every call.
            TextView txt = (TextView) convertView;
            if (txt == null)
            {
                txt = new TextView(SearchActivity.this);
                txt.setPadding(textLeftMargin, 0, 0, 0);
                txt.setTextColor(getResources().getColorStateList(R.color.search_history_item_text_color_selector));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(
                        R.dimen.common_text_size_for_code_set_18));
                
                txt.setGravity(Gravity.CENTER_VERTICAL);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                params.height = headerHeight;
                
                txt.setLayoutParams(params);
            }
            
            txt.setText(getItemAt(position));
            return txt;
        }
    }
}
