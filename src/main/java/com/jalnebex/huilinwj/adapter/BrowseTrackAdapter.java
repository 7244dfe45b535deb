/*
 * A list adapter showing each Goods item as a row with a thumbnail, name and price, reusing rows
 * through a view holder stored in the row's tag. A thumbnail is used straight from DrawableCache
 * when the image file exists and a drawable is cached for it. Otherwise the row shows the app's
 * default icon, and only while the list is idle does it start a load, with a ProductImageCallback
 * that checks the row's tag before setting the image.
 */
package com.jalnebex.huilinwj.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Goods;

import java.io.File;
import java.util.ArrayList;

public class BrowseTrackAdapter extends BaseItemAdapter
{
	ArrayList<Goods> products;

	Context context;

	public BrowseTrackAdapter(Context ctx)
	{
		context = ctx;
	}

	public void setProducts(ArrayList<Goods> list)
	{
		this.products = list;
	}

	public void addProducts(ArrayList<Goods> list)
	{
		// Requires an earlier setProducts call with a non-null list; that same list is the one
		// extended.
		this.products.addAll(list);
	}

	@Override
	public int getCount()
	{
		return (products != null) ? products.size() : 0;
	}

	public Goods getProduct(int position)
	{
		// Returns null only when products is null, and then getCount is 0, so getView never
		// receives that null.
		return (products != null) ? products.get(position) : null;
	}

	@Override
	public Object getItem(int position)
	{
		return getProduct(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ProductViewHolder holder = null;

		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.layout_product_list_item, null);

			holder = new ProductViewHolder();

			holder.thumb = (ImageView)convertView.findViewById(R.id.thumb);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.price = (TextView)convertView.findViewById(R.id.price);

			convertView.setTag(holder);
		}
		else
			holder = (ProductViewHolder)convertView.getTag();

		Goods info = getProduct(position);

		boolean didLoad = false;

		File imageFile = ApiClient.getImageFile(context, info.image.small, ApiClient.ImageType.product);

		if (imageFile.exists())
		{
			Drawable icon = DrawableCache.getInstance().getCachedDrawable(imageFile.getAbsolutePath());
			if (icon != null)
			{
				holder.thumb.setImageDrawable(icon);
				didLoad = true;
			}
		}

		if (!didLoad)
		{
			holder.thumb.setImageDrawable(HuiLinApp.getInstance().getDefaultIcon());

			// No loads start during fling or touch scrolling; the default icon stays until getView
			// runs again while the list is idle.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				ImageView imgView = holder.thumb;
				// The position tag lets the callback tell whether this recycled view still shows
				// the row that requested the image.
				imgView.setTag(position);
				info.loadThumbnail(context, new ProductImageCallback(this, imgView));
			}
		}

		holder.name.setText(info.name);

		// Shows promotePrice when it is non-empty, otherwise shopPrice; for example, a
		// promotePrice of "" shows the shop price.
		holder.price.setText(TextUtils.isEmpty(info.promotePrice) ? info.shopPrice : info.promotePrice);

		return convertView;
	}

	class ProductViewHolder
	{
		ImageView thumb;
		TextView name;
		TextView price;
	}
}
