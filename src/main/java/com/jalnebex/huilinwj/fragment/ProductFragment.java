/*
 * Shows the goods categories in two columns. The first column lists top-level categories; each
 * second-column row shows a second-level category with its third-level children in a grid.
 * loadCategories fetches the tree once, and CategoryLoadCallback stores it in data, prunes empty
 * branches and clicks the first row. FirstLevelItemClickListener then hands the chosen category's
 * children to the second column. Tapping a second-level name or a third-level cell opens
 * ProductListActivity for that category id.
 */
package com.jalnebex.huilinwj.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.jalnebex.huilinwj.activity.ProductListActivity;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Category;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;
import com.jalnebex.huilinwj.view.ScrollGridView;

import java.util.ArrayList;

/**
 * 商品分类
 */
public class ProductFragment extends BaseFragment {

    /**
     * Index of the first-column row drawn as selected. It starts at 0 to match the automatic
     * first-row click after loading.
     */
    int selectedIndex = 0;
    FirstLevelCategoryAdapter firstLevelAdapter;
    ListView firstLevelList;
    ListView secondLevelList;
    SecondLevelCategoryAdapter secondLevelAdapter;
    RelativeLayout titleBar;
    TextView titleText;
    /**
     * Stays null until the first successful load, and null is what lets loadCategories fetch.
     */
    ArrayList<Category> data;// 所有商品分类

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("kke", "ProductFragment onCreateView");
        View contentView = inflater.inflate(R.layout.fragment_product, container, false);
        // Views must be bound before setTitle and loadTopBackground, which both use the fields set
        // there.
        bindViews(contentView);
        setTitle();
        loadTopBackground();
        return contentView;
    }

    public void bindViews(View view) {
        titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
        titleText = (TextView) view.findViewById(R.id.title_txt);
        firstLevelList = (ListView) view.findViewById(R.id.first_level_category_list);
        secondLevelList = (ListView) view.findViewById(R.id.second_level_category_list);

        // 第一列adapter
        firstLevelAdapter = new FirstLevelCategoryAdapter();
        firstLevelList.setAdapter(firstLevelAdapter);
        // Only the first column gets an item click listener. Second-level rows handle clicks
        // through their own name text and grid.
        firstLevelList.setOnItemClickListener(new FirstLevelItemClickListener(this));
        // 第二列adapter
        secondLevelAdapter = new SecondLevelCategoryAdapter();
        secondLevelList.setAdapter(secondLevelAdapter);

    }

    public void setTitle() {
        titleText.setText(R.string.category_list);
    }

    /**
     * 加载商品分类
     */
    public void loadCategories() {
        // Loads only once per fragment instance. A failed load leaves data null, so the next call
        // tries again.
        if (data != null) {
            return;
        }
        Category.loadCategories(getActivity(), new CategoryLoadCallback(this));
    }

    @Override
    public void loadTopBackground() {
        // The first menu icon's alternate image becomes the title bar background. With no icons or
        // no such image, the layout's own background stays.
        IndexIcon[] icons = getApp().menuItems;
        if (icons != null && icons.length >= 1 && icons[0].alternateImage != null) {
            Drawable d = DrawableCache.getInstance().getDrawable(icons[0].alternateImage);
            titleBar.setBackgroundDrawable(d);
        }
    }

    /**
     * 过滤空的二级分类和三级分类。
     */
    public void pruneEmptyCategories() {
        // Walks every level backwards, so removing an entry does not shift the indices still to be
        // visited.
        for (int x = data.size() - 1; x >= 0; x--) {
            Category category = data.get(x);
            // A top-level category with no children list is removed outright, while an empty but
            // non-null list is kept.
            if (category == null || category.children == null) {
                data.remove(x);
                continue;
            }
            for (int y = category.children.size() - 1; y >= 0; y--) {
                Category second = category.children.get(y);
                // Second-level entries without a children list are dropped, even if they have
                // goods of their own.
                if (second == null || second.children == null) {
                    category.children.remove(y);
                    continue;
                }
                // Sum of goods in the kept third-level children of this second-level entry.
                int empty = 0;
                for (int z = second.children.size() - 1; z >= 0; z--) {
                    Category third = second.children.get(z);
                    // Third-level entries with zero or negative goods are removed, and the rest
                    // add their count to the sum.
                    if (third == null || third.goodsCount <= 0) {
                        second.children.remove(z);
                    } else {
                        empty += third.goodsCount;// 统计二级下面的商品数量
                    }
                }
                // A second-level entry survives only if it or its remaining children hold goods.
                // For example, own count 0 with children of 3 and 0 keeps it with one child, while
                // own count 0 with no children left removes it.
                if (empty + second.goodsCount == 0) {
                    category.children.remove(y);
                }
            }
        }
    }

    /**
     * 打开商品分类列表
     * 
     * @param categoryId 分类ID
     */
    public void openProductList(int categoryId) {
        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        intent.putExtra("category_id", categoryId);
        startActivity(intent);
    }

    /**
     * 一级菜单适配器
     */
    public class FirstLevelCategoryAdapter extends BaseAdapter {

        /**
         * Row height in pixels, read once from resources so every first-column row has the same
         * fixed height.
         */
        int itemHeight;

        public FirstLevelCategoryAdapter() {
            super();
            this.itemHeight = getResources().getDimensionPixelOffset(R.dimen.product_frag_first_level_item_height);
        }

        @Override
        public int getCount() {
            // A zero count until data arrives keeps the list blank instead of failing.
            return data != null ? data.size() : 0;
        }

        public Category getCategory(int position) {
            return data != null ? data.get(position) : null;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are plain TextViews built in code, so a recycled view can be cast straight
            // back.
            if (view == null) {
                TextView v = new TextView(getActivity());
                view = v;
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelOffset(R.dimen.common_text_size_for_code_set_18));
                v.setGravity(Gravity.CENTER);
                // A ListView row expects AbsListView.LayoutParams, and the height is the fixed
                // itemHeight.
                v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            }
            TextView t = (TextView) view;
            t.setText(getCategory(position).name);
            // The style is set again on every bind, because a recycled row may still carry the
            // selected look.
            if (selectedIndex == position) {
                // 被选中时
                t.setTextColor(getResources().getColor(R.color.category_first_level_selected_text_color));
                t.setBackgroundResource(R.drawable.category_first_level_item_bg_selected);
            } else {
                // 未被选中时
                t.setTextColor(getResources().getColor(R.color.common_txt_color_000000));
                t.setBackgroundResource(R.drawable.category_first_level_item_bg_unselected);
            }
            return view;
        }
        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * 二级菜单适配器
     */
    public class SecondLevelCategoryAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Children of the chosen top-level category, set by FirstLevelItemClickListener. These are
         * the same list objects held in data, so changes made here show up in the tree.
         */
        ArrayList<Category> items;

        class SecondLevelViewHolder {
            GridView thirdLevelGrid;
            TextView nameText;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public Category getCategory(int position) {
            return items != null ? items.get(position) : null;
        }

        public void setItems(ArrayList<Category> items) {
            this.items = items;
        }

        // 所属的Fragment
        ProductFragment getFragment() {
            return ProductFragment.this;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SecondLevelViewHolder holder = null;
            // Each new row gets its own grid adapter and click listener once, and recycled rows
            // only rebind data.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.layout_second_level_category_item_with_third_level, null);

                holder = new SecondLevelViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.name);
                holder.thirdLevelGrid = (ScrollGridView) view.findViewById(R.id.third_level_category_list);

                view.setTag(holder);

                // 文字下划线
                holder.nameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

                // 三级分类
                ThirdLevelCategoryAdapter thirdLevelAdapter = new ThirdLevelCategoryAdapter();
                holder.thirdLevelGrid.setAdapter(thirdLevelAdapter);
                GridView gv = holder.thirdLevelGrid;
                // The listener keeps the grid so it can read whichever items the row shows at
                // click time.
                holder.thirdLevelGrid.setOnItemClickListener(new ThirdLevelItemClickListener(this, gv));
            } else {
                holder = (SecondLevelViewHolder) view.getTag();
            }

            Category category = getCategory(position);

            // The shown count is the entry's own goods plus each third-level child's goods. For
            // example, 2 own with children of 5 and 3 shows name(10).
            int scount = category.goodsCount;
            ThirdLevelCategoryAdapter tadapter = (ThirdLevelCategoryAdapter) holder.thirdLevelGrid.getAdapter();

            if (category.children != null) {
                // 二级分类下的商品数量需要累加三级的数量
                for (int x = 0; x < category.children.size(); x++) {
                    scount += category.children.get(x).goodsCount;
                }
            } else {
                // 一个三级也没有的二级，这这里加个三级
                ArrayList<Category> tmp = new ArrayList<>();
                Category thirdLevelSelf = new Category(category.categoryId, category.name, null);
                tmp.add(thirdLevelSelf);
                category.children = tmp;
            }

            // The position stored in the tag tells onClick which category the tapped name belongs
            // to.
            holder.nameText.setTag(position);
            holder.nameText.setText(category.name + "(" + scount + ")");
            holder.nameText.setOnClickListener(this);
            tadapter.setItems(category.children);
            tadapter.notifyDataSetChanged();
            return view;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            openProductList(getCategory(position).categoryId);
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * 三级菜单适配器
     */
    public class ThirdLevelCategoryAdapter extends BaseAdapter {

        /**
         * Third-level categories of one second-level row, replaced on each bind of that row.
         */
        ArrayList<Category> items;

        class ThirdLevelViewHolder {
            ImageView image;
            TextView nameText;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public Category getCategory(int position) {
            return items != null ? items.get(position) : null;
        }

        public void setItems(ArrayList<Category> items) {
            this.items = items;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ThirdLevelViewHolder holder = null;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.layout_third_level_category_item, null);

                holder = new ThirdLevelViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.img);
                holder.nameText = (TextView) view.findViewById(R.id.name);

                view.setTag(holder);
            } else {
                holder = (ThirdLevelViewHolder) view.getTag();
            }

            Category category = getCategory(position);
            holder.nameText.setText(category.name);
            // Clearing the image first keeps a recycled cell from showing the previous category's
            // picture while the new one loads.
            holder.image.setImageDrawable(null);

            ImageView iv = holder.image;
            // The callback puts the loaded picture into this cell's ImageView once the file is
            // ready.
            category.loadImage(getActivity(), new ThirdLevelImageCallback(this, iv));
            return view;
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
