/*
 * Shows the shopping cart as an expandable list with one group per shop and one child per cart
 * item, above price totals and a checkout bar. The cart field starts null, so the adapter reports
 * no groups and the empty view shows until cart is set. Loading, quantity changes, deletes and
 * checkout go through ShoppingCart and CheckoutInfo with callback objects that receive this
 * fragment or its adapter. Selection requests are held in the selectMode, groupIndex, childIndex
 * and selected fields, which applySelection reads. The select methods only change each item's
 * selected flag in memory.
 */
package com.jalnebex.huilinwj.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.MainActivity;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.CheckoutInfo;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;
import com.jalnebex.huilinwj.shop.ShoppingCart;
import com.jalnebex.huilinwj.shop.ShoppingCart.CartItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends BaseFragment implements OnClickListener {

    RelativeLayout titleBar;
    View backBtn;
    TextView titleTxt;

    Button checkoutBtn;
    Button goLoginBtn;
    Button goShoppingBtn;

    TextView resultPrice;
    TextView totalPrice;
    TextView cashBack;

    LinearLayout emptyView;
    LinearLayout goLoginLayout;
    RelativeLayout checkoutBar;
    ExpandableListView shoppingList;

    CartAdapter adapter;

    CheckBox allSelect;
    /**
     * Selection scope codes read by applySelection: modeAll covers every item, modeGroup one shop
     * group at groupIndex, and modeChild one item at groupIndex and childIndex.
     */
    final int modeAll = 0;
    final int modeGroup = 1;
    final int modeChild = 2;
    /**
     * The current selection request; all four fields must be set before applySelection runs, and
     * selected is the value written to each affected item.
     */
    int selectMode;
    int groupIndex;
    int childIndex;
    boolean selected;

    /**
     * Null until a load fills it; the adapter treats null as an empty cart, but updateAllSelected,
     * updatePrices and updatePricesFrom dereference it directly.
     */
    ShoppingCart cart;

    final int dataModeAll = 0;
    final int dataModeGroup = 1;
    final int dataModeChild = 2;
    ApiCallback requestCallback = new CartRefreshCallback(this);
    OnClickListener selectListener = new CartClickListener(this);

    /**
     * Adapter over cart.groups; rows are recycled through view holders, so every
     * position-dependent tag and check state is set again on each bind.
     */
    class CartAdapter extends BaseExpandableListAdapter implements OnClickListener {

        // View tags encode positions as groupPosition * TAG_MULTIPLIER + childPosition
        public static final int TAG_MULTIPLIER = 10000;

        final ShoppingCartFragment fragment = ShoppingCartFragment.this;

        class GroupViewHolder {
            CheckBox storeCheck;
            TextView storeName;
        }

        class ChildViewHolder {
            CheckBox productCheck;
            ImageView thumb;
            TextView productName;
            TextView productPrice;
            EditText numInput;
            View minusBtn;
            View addBtn;
            View deleteBtn;
            View smallLine;
            View bigLine;
        }

        @Override
        public int getGroupCount() {
            // A null cart counts as empty, which keeps the list and updateEmptyState usable before
            // the first load.
            return cart != null ? cart.groups.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return cart != null ? cart.groups.get(groupPosition).size() : 0;
        }

        public String getGroupName(int groupPosition) {
            // The shop name is taken from the group's first item, so every group must hold at
            // least one item.
            return cart != null ? cart.groups.get(groupPosition).get(0).shopName : null;
        }

        public CartItem getItem(int groupPosition, int childPosition) {
            return cart != null ? cart.groups.get(groupPosition).get(childPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getItem(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupName(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group and child id is 0; with hasStableIds false, the list tells rows apart by
            // position only.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Log.e("kke", "getGroupView groupPosition =" + groupPosition + "; isExpanded = " + isExpanded);
            GroupViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.layout_shopping_cart_item_group, null);
                vh = new GroupViewHolder();
                vh.storeCheck = (CheckBox) convertView.findViewById(R.id.store_name);
                vh.storeName = (TextView) convertView.findViewById(R.id.store_name_txt);
                vh.storeCheck.setOnClickListener(selectListener);
                convertView.setTag(vh);
            } else {
                vh = (GroupViewHolder) convertView.getTag();
            }

            // The group check box is tagged with the plain group position, unlike child controls,
            // which carry the encoded group-and-child tag.
            vh.storeCheck.setTag(groupPosition);
            vh.storeName.setText(getGroupName(groupPosition));
            int len = getChildrenCount(groupPosition);
            // The shop box is ticked only when every item in the group is selected; a group with
            // no items would show as ticked.
            boolean groupSelected = true;
            CartItem item;
            for (int p = 0; p < len; p++) {
                item = getItem(groupPosition, p);
                if (!item.selected) {
                    groupSelected = false;
                    break;
                }
            }
            vh.storeCheck.setChecked(groupSelected);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Log.e("kke", "getGroupView groupPosition =" + groupPosition + "; childPosition = " + childPosition
                    + "; isLastChild = " + isLastChild);
            ChildViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.layout_shopping_cart_item_child, null);
                vh = new ChildViewHolder();

                vh.productCheck = (CheckBox) convertView.findViewById(R.id.product);
                vh.thumb = (ImageView) convertView.findViewById(R.id.thumb);
                vh.productName = (TextView) convertView.findViewById(R.id.product_name);
                vh.productPrice = (TextView) convertView.findViewById(R.id.product_price);
                vh.numInput = (EditText) convertView.findViewById(R.id.num_input);
                vh.minusBtn = convertView.findViewById(R.id.minus_btn);
                vh.addBtn = convertView.findViewById(R.id.add_btn);
                vh.deleteBtn = convertView.findViewById(R.id.delete_btn);
                vh.smallLine = convertView.findViewById(R.id.small_line);
                vh.bigLine = convertView.findViewById(R.id.big_line);

                // The quantity field is display-only; counts change only through the minus and add
                // buttons, which send the new count to the server.
                vh.numInput.setEnabled(false);

                vh.productCheck.setOnClickListener(selectListener);
                // Thumb, minus, add and delete clicks go to this adapter's onClick, while the
                // product check box goes to the fragment's shared selectListener.
                vh.thumb.setOnClickListener(this);
                vh.minusBtn.setOnClickListener(this);
                vh.addBtn.setOnClickListener(this);
                vh.deleteBtn.setOnClickListener(this);
                convertView.setTag(vh);
            } else {
                vh = (ChildViewHolder) convertView.getTag();
            }

            // Tags are rewritten on every bind because a recycled row keeps the previous
            // position's tags; for group 2, child 5, each control gets 2 * 10000 + 5 = 20005.
            vh.productCheck.setTag(groupPosition * TAG_MULTIPLIER + childPosition);
            vh.thumb.setTag(groupPosition * TAG_MULTIPLIER + childPosition);
            vh.minusBtn.setTag(groupPosition * TAG_MULTIPLIER + childPosition);
            vh.addBtn.setTag(groupPosition * TAG_MULTIPLIER + childPosition);
            vh.deleteBtn.setTag(groupPosition * TAG_MULTIPLIER + childPosition);

            CartItem item = getItem(groupPosition, childPosition);
            vh.productName.setText(item.goodsName);
            vh.productPrice.setText(item.goodsPrice);
            vh.numInput.setText(item.number + "");
            vh.productCheck.setChecked(item.selected);

            // Every item before the last in a group gets the thin divider, and the last item gets
            // the thick one.
            if (childPosition < getChildrenCount(groupPosition) - 1) {
                vh.smallLine.setVisibility(View.VISIBLE);
                vh.bigLine.setVisibility(View.GONE);
            } else {
                vh.smallLine.setVisibility(View.GONE);
                vh.bigLine.setVisibility(View.VISIBLE);
            }

            final ImageView imgView = vh.thumb;
            item.loadImage(getActivity(), new CartImageCallback(this, imgView));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int tag = (Integer) v.getTag();
            // Decodes the tag set in getChildView: 20005 gives group 20005 / 10000 = 2 and child
            // 20005 % 10000 = 5, which holds only while a group has fewer than 10000 items.
            CartItem item = getItem(tag / TAG_MULTIPLIER, tag % TAG_MULTIPLIER);
            switch (id) {
                case R.id.thumb:
                    Goods product = new Goods(item.goodsId, item.goodsName, item.goodsPrice);
                    Navigator.openProduct(getActivity(), product);
                    break;
                case R.id.minus_btn:
                    decreaseNum(item);
                    break;
                case R.id.add_btn:
                    increaseNum(item);
                    break;
                case R.id.delete_btn:
                    confirmDelete(item);
                    break;
            }
        }

        /**
         * No request is sent here; deleting depends on the positive button's listener, which is
         * given the item.
         */
        public void confirmDelete(final CartItem item) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("确认要删除该商品吗？");
            builder.setPositiveButton("确定", new CartDeleteConfirmListener(this, item));
            builder.setNegativeButton("取消", new CartDialogCancelListener(this));
            builder.create().show();
        }

        public void decreaseNum(final CartItem item) {
            // At quantity 1 the minus button does nothing, so the count never drops below 1 this
            // way; removing the item goes through the delete button.
            if (item.number != 1) {
                showLoading("");
                // The server is sent item.number - 1 and the callback gets the item; the local
                // number is not changed here.
                ShoppingCart.updateQuantity(getActivity(), item.recId, item.number - 1, new CartQuantityDecreaseCallback(this, item));
            }
        }

        public void increaseNum(final CartItem item) {
            showLoading("");
            // No upper limit is checked here; the requested count is item.number + 1, so 3 becomes
            // 4.
            ShoppingCart.updateQuantity(getActivity(), item.recId, item.number + 1, new CartQuantityIncreaseCallback(this, item));
        }

        public void deleteItem(final CartItem item) {
            showLoading("");
            ShoppingCart.deleteCartItem(getActivity(), item.recId, new CartItemRemoveCallback(this, item));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("kke", "ShoppingCartFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        // bindViews must run first: it creates the adapter that updateEmptyState reads and sets
        // titleBar and checkoutBar, which the background loaders use.
        bindViews(view);
        setTitle();
        // While cart is still null, the adapter reports zero groups, so the view starts in the
        // empty state.
        updateEmptyState();
        loadTopBackground();
        loadCheckoutBackground();
        return view;
    }

    public void bindViews(View view) {
        titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
        backBtn = view.findViewById(R.id.back_btn);
        titleTxt = (TextView) view.findViewById(R.id.title_txt);

        checkoutBtn = (Button) view.findViewById(R.id.checkout_btn);
        goLoginBtn = (Button) view.findViewById(R.id.go_login_btn);
        goShoppingBtn = (Button) view.findViewById(R.id.go_shopping_btn);

        resultPrice = (TextView) view.findViewById(R.id.result_price);
        totalPrice = (TextView) view.findViewById(R.id.total_price);
        cashBack = (TextView) view.findViewById(R.id.cash_back);

        allSelect = (CheckBox) view.findViewById(R.id.all_select);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        goLoginLayout = (LinearLayout) view.findViewById(R.id.go_login_layout);
        checkoutBar = (RelativeLayout) view.findViewById(R.id.checkout_bar);

        shoppingList = (ExpandableListView) view.findViewById(R.id.shopping_list);
        adapter = new CartAdapter();
        shoppingList.setAdapter(adapter);
        shoppingList.setOnGroupClickListener(new CartGroupClickListener(this));
        shoppingList.setOnChildClickListener(new CartChildClickListener(this));

        allSelect.setOnClickListener(selectListener);

        backBtn.setOnClickListener(this);
        checkoutBtn.setOnClickListener(this);
        goLoginBtn.setOnClickListener(this);
        goShoppingBtn.setOnClickListener(this);
    }

    public void setTitle() {
        titleTxt.setText(R.string.shopping_cart);
    }

    @Override
    public void loadTopBackground() {
        IndexIcon[] index = getApp().menuItems;
        // The first of the app's menu icons supplies the title bar image; a null or empty array
        // leaves the layout's background.
        if (index != null && index.length >= 1) {
            if (index[0].alternateImage != null) {
                titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(index[0].alternateImage));
            }
        }
    }

    @Override
    public void loadCheckoutBackground() {
        IndexIcon[] index = getApp().menuItems;
        // The checkout bar uses the third menu icon, so the array needs at least three entries.
        if (index != null && index.length >= 3) {
            if (index[2].alternateImage != null) {
                ImageView img = (ImageView) checkoutBar.findViewById(R.id.checkout_bar_bg);
                img.setImageDrawable(DrawableCache.getInstance().getDrawable(index[2].alternateImage));
            }
        }
    }

    public void updateEmptyState() {
        if (adapter.getGroupCount() == 0) {
            checkoutBar.setVisibility(View.GONE);
            shoppingList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // When the app's settings is null, the login prompt is shown under the empty view;
            // otherwise it is hidden.
            if (getApp().settings != null) {
                goLoginLayout.setVisibility(View.GONE);
            } else {
                goLoginLayout.setVisibility(View.VISIBLE);
            }
        } else {
            checkoutBar.setVisibility(View.VISIBLE);
            shoppingList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void reloadCart() {
        // The result goes to CartLoadCallback; nothing here changes cart or the list.
        ShoppingCart.loadCart(getActivity(), new CartLoadCallback(this));
    }

    public void updateAllSelected() {
        // Starts true, so an empty cart ticks the select-all box; the first unselected item breaks
        // out of both loops.
        boolean allSelected = true;
        ArrayList<CartItem> group;
        CartItem item;
        for (int i = 0; i < cart.groups.size(); i++) {
            group = cart.groups.get(i);
            for (int j = 0; j < group.size(); j++) {
                item = group.get(j);
                if (!item.selected) {
                    allSelected = false;
                    break;
                }
            }
            if (!allSelected) {
                break;
            }
        }

        allSelect.setChecked(allSelected);
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Collapsing and then expanding each group keeps every shop expanded after a data
            // change, including groups added since the last refresh.
            shoppingList.collapseGroup(i);
            shoppingList.expandGroup(i);
        }
    }

    public void updatePrices() {
        // The count of selected items is also stored on the app as cartCount, so other screens
        // show the same number.
        int totalNum = cart.getSelectedCount();
        resultPrice.setText("合计 :" + cart.totalGoodsPrice);
        totalPrice.setText("总额 :" + cart.totalMarketPrice);
        cashBack.setText("返现 :" + cart.totalSaving);
        // With a selected count of 3 the button reads 去结算(3).
        checkoutBtn.setText("去结算(" + totalNum + ")");

        // Overwrites any count set elsewhere, such as the total_number stored by the add-to-cart
        // reply.
        getApp().cartCount = totalNum;
    }

    public void refreshAll() {
        refreshList();
        updatePrices();
    }

    /**
     * Copies the three totals as strings; if a key is missing, the fields set before it stay
     * changed and the labels are not refreshed.
     */
    public void updatePricesFrom(JSONObject data) {
        try {
            cart.totalGoodsPrice = data.getString("goods_price");
            cart.totalMarketPrice = data.getString("market_price");
            cart.totalSaving = data.getString("saving");
            updatePrices();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showBackButton() {
        backBtn.setVisibility(View.VISIBLE);
    }

    public void checkout() {
        // Checks groups, not selections, so a cart whose items are all unselected still sends the
        // order check.
        int count = adapter.getGroupCount();
        if (count == 0) {
            showToast("请将商品加入购物车后再点击结算按钮");
            return;
        }
        showLoading("");
        CheckoutInfo.checkOrder(getActivity(), new OrderCheckCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 matches the login screen opened by go_login_btn; with RESULT_OK, codes 0 and 2
        // reload the cart and code 1 runs checkout again, and any other result is ignored.
        if (requestCode == 2) {
            if (Activity.RESULT_OK == resultCode) {
                reloadCart();
            }
        } else if (requestCode == 0) {
            if (Activity.RESULT_OK == resultCode) {
                reloadCart();
            }
        } else if (requestCode == 1) {
            if (Activity.RESULT_OK == resultCode) {
                checkout();
            }
        }
    }

    /**
     * The select methods only write item.selected in memory; they do not redraw the list, update
     * the select-all box or prices, or send a request.
     */
    public void selectAll(boolean selected) {
        Log.e("kke", "allSelect");
        int groupLen = adapter.getGroupCount();
        for (int i = 0; i < groupLen; i++) {
            selectGroup(i, selected);
        }
    }

    public void selectGroup(int groupPosition, boolean selected) {
        Log.e("kke", "groupSelect groupPosition = " + groupPosition);
        int len = adapter.getChildrenCount(groupPosition);
        for (int p = 0; p < len; p++) {
            selectChild(groupPosition, p, selected);
        }
    }

    public void selectChild(int groupPosition, int childPosition, boolean selected) {
        Log.e("kke", "childSelect groupPosition = " + groupPosition + "; childPosition = " + childPosition);
        // getItem returns null when cart is null, so a direct call before any cart is loaded
        // throws NullPointerException on the next line.
        CartItem item = adapter.getItem(groupPosition, childPosition);
        item.selected = selected;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkout_btn:
                checkout();
                break;
            case R.id.go_login_btn:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.go_shopping_btn:
                FragmentActivity act = getActivity();
                // Switching to the category tab works only inside MainActivity; in any other host
                // the button does nothing.
                if (act instanceof MainActivity) {
                    MainActivity mainAct = (MainActivity) act;
                    mainAct.switchToCategory();
                }
                break;
            case R.id.back_btn:
                // Back finishes the whole host activity rather than removing only this fragment.
                getActivity().finish();
                break;
        }
    }

    public void applySelection() {
        // An unknown selectMode does nothing; afterwards the list still has to be refreshed to
        // show the new check states.
        switch (selectMode) {
            case modeAll:
                selectAll(selected);
                break;
            case modeGroup:
                selectGroup(groupIndex, selected);
                break;
            case modeChild:
                selectChild(groupIndex, childIndex, selected);
                break;
        }
    }
}
