/*
 * Shows service categories in two levels: a list of top-level categories on one side and a grid of
 * child categories beside it. The top-level list is fetched once through
 * Category.loadServiceCategories, with ServiceCategoryCallback receiving the result.
 * FirstLevelAdapter reads the activity's categories field directly and highlights the row at
 * selectedIndex. ThirdLevelAdapter keeps its own list, filled through setCategories.
 * pruneEmptyCategories trims the shared list in place to categories that have goods, and
 * openProductList starts ProductListActivity with a "category_id" extra.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Category;
import com.jalnebex.huilinwj.shop.IndexPage;

import java.util.ArrayList;

public class ServiceCategoryActivity extends BaseActivity implements View.OnClickListener
{
    RelativeLayout titleBar;
    View backBtn;
    TextView titleTxt;
    ListView firstLevelList;
    GridView thirdLevelGrid;
    FirstLevelAdapter firstAdapter;
    ThirdLevelAdapter thirdAdapter;
    /**
     * Top-level categories as loaded. pruneEmptyCategories edits this list in place, and
     * FirstLevelAdapter reads it with no copy.
     */
    ArrayList<Category> categories;
    
    /**
     * Position of the highlighted top-level row; it starts at the first row. getView compares
     * every position against it.
     */
    int selectedIndex = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_category);
        findViews();
        setupTitle();
        initViews();
        loadCategories();
    }
    
    public void findViews()
    {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        backBtn = findViewById(R.id.back_btn);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        firstLevelList = (ListView) findViewById(R.id.first_level_category_list);
        thirdLevelGrid = (GridView) findViewById(R.id.third_level_category_list);
        
        firstAdapter = new FirstLevelAdapter();
        
        firstLevelList.setAdapter(firstAdapter);
        // Taps on top-level rows go to ServiceCategoryItemClickListener. Taps on grid cells go to
        // a separate listener, and both listeners are given this activity.
        firstLevelList.setOnItemClickListener(new ServiceCategoryItemClickListener(this));
        
        thirdAdapter = new ThirdLevelAdapter();
        thirdLevelGrid.setAdapter(thirdAdapter);
        thirdLevelGrid.setOnItemClickListener(new ServiceCategoryNoopItemClickListener(this));
        
        backBtn.setOnClickListener(this);
    }
    
    public void setupTitle()
    {
        titleTxt.setText(R.string.category_list);
        backBtn.setVisibility(View.VISIBLE);
    }
    
    public void loadCategories()
    {
        // A fetch only happens while categories is null. Once a list is set, later calls do
        // nothing.
        if (categories == null)
        {
            Category.loadServiceCategories(this, new ServiceCategoryCallback(this));
        }
    }
    
    @Override
    public void initViews()
    {
        IndexPage.IndexIcon[] icons = getHuiLinApp().menuItems;
        if (icons != null && icons.length >= 1)
        {
            if (icons[0].alternateImage != null)
            {
                titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
            }
        }
    }
    
    public void pruneEmptyCategories()
    {
        // The loop walks backward, so removing index i leaves the indices still to visit
        // unchanged. The inner loop over children uses the same order for the same reason.
        for (int i = categories.size() - 1; i >= 0; i--)
        {
            Category category = categories.get(i);
            if (category != null && category.children != null)
            {
                int totalCount = 0;
                for (int j = category.children.size() - 1; j >= 0; j--)
                {
                    Category c = category.children.get(j);
                    if (c != null && c.goodsCount > 0)
                    {
                        totalCount += c.goodsCount;
                    } else
                    {
                        category.children.remove(j);
                    }
                }
                // The parent's own count is added after its children are filtered. Example:
                // children with goodsCount 0 and 3 plus a parent count of 0 gives a total of 3.
                // The first child is removed and the parent is kept. With children of 0 and 0, the
                // total is 0 and the parent is dropped.
                totalCount += category.goodsCount;
                if (totalCount == 0)
                {
                    categories.remove(i);
                }
            } else
            {
                // A null entry, or one whose children list is null, is removed whatever its own
                // goodsCount is.
                categories.remove(i);
            }
        }
    }
    
    public void openProductList(int categoryId)
    {
        Intent it = new Intent(this, ProductListActivity.class);
        it.putExtra("category_id", categoryId);
        startActivity(it);
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }
    
    public class FirstLevelAdapter extends BaseAdapter
    {
        /**
         * This value is read when findViews builds the adapter. As an inner class, the adapter
         * uses the activity's resources, which exist by then.
         */
        int itemHeight = getResources()
                .getDimensionPixelOffset(R.dimen.product_frag_first_level_item_height);
        
        @Override
        public int getCount()
        {
            return categories != null ? categories.size() : 0;
        }
        
        public Category getCategoryAt(int position)
        {
            return categories != null ? categories.get(position) : null;
        }
        
        @Override
        public Object getItem(int position)
        {
            return getCategoryAt(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView text = (TextView) convertView;
            if (text == null)
            {
                text = new TextView(ServiceCategoryActivity.this);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelOffset(R.dimen.common_text_size_for_code_set_18));
                
                text.setGravity(Gravity.CENTER);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
                text.setLayoutParams(layoutParams);
            }
            // getCategoryAt only returns null when categories is null. In that case getCount is 0
            // and this line is never reached.
            text.setText(getCategoryAt(position).name);
            // Both branches set text color and background, because a recycled view may still carry
            // the other state from an earlier row.
            if (selectedIndex == position)
            {
                text.setTextColor(getResources().getColor(R.color.category_first_level_selected_text_color));
                text.setBackgroundResource(R.drawable.category_first_level_item_bg_selected);
            } else
            {
                text.setTextColor(getResources().getColor(R.color.common_txt_color_000000));
                text.setBackgroundResource(R.drawable.category_first_level_item_bg_unselected);
            }
            return text;
        }
    };
    
    public class ThirdLevelAdapter extends BaseAdapter
    {
        /**
         * This list belongs to the adapter and shadows the activity's categories field. It stays
         * null, and getCount stays 0, until setCategories is called.
         */
        ArrayList<Category> categories;
        
        public void setCategories(ArrayList<Category> categories)
        {
            this.categories = categories;
        }
        
        @Override
        public int getCount()
        {
            return categories != null ? categories.size() : 0;
        }
        
        public Category getCategoryAt(int position)
        {
            return categories != null ? categories.get(position) : null;
        }
        
        @Override
        public Object getItem(int position)
        {
            return getCategoryAt(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ThirdLevelViewHolder holder;
            View view = convertView;
            if (view == null)
            {
                view = View.inflate(ServiceCategoryActivity.this, R.layout.layout_third_level_category_item, null);
                holder = new ThirdLevelViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.img);
                holder.name = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else
            {
                holder = (ThirdLevelViewHolder) view.getTag();
            }
            Category category = getCategoryAt(position);
            holder.name.setText(category.name);
            // Clearing the image first keeps a recycled cell from showing the previous category's
            // picture while this category's image loads through ServiceCategoryImageCallback.
            holder.image.setImageDrawable(null);
            category.loadImage(ServiceCategoryActivity.this, new ServiceCategoryImageCallback(this, holder.image));
            return view;
        }
        
        class ThirdLevelViewHolder
        {
            ImageView image;
            TextView name;
        }
    }
}
