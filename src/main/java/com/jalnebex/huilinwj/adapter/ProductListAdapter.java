/*
 * A list adapter for Goods items in which each row has a header, a footer, a star row and two
 * service blocks. Both blocks show the same item at the row's position, with its name, price, a
 * struck-through sub price and the thumbnail. The adapter itself listens for clicks on the header,
 * footer and both blocks. Thumbnails follow the same path as the other product list: use the
 * cached drawable when the file exists, otherwise show the default icon and start a
 * DrawableLoadCallback load only while the list is idle. scrollState comes from BaseItemAdapter,
 * which the scroll listener keeps current.
 */
package com.jalnebex.huilinwj.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Goods;

import java.io.File;
import java.util.ArrayList;

public class ProductListAdapter extends BaseItemAdapter implements View.OnClickListener
{
	ArrayList<Goods> services;

	Context context;

	public ProductListAdapter(Context ctx)
	{
		context = ctx;
	}

	public void setServices(ArrayList<Goods> services)
	{
		this.services = services;
	}

	public void addServices(ArrayList<Goods> services)
	{
		// Requires an earlier setServices call with a non-null list; that same list is the one
		// extended.
		this.services.addAll(services);
	}

	@Override
	public int getCount()
	{
		return (services != null) ? services.size() : 0;
	}

	public Goods getService(int position)
	{
		// Returns null only when services is null, and then getCount is 0, so getView never
		// receives that null.
		return (services != null) ? services.get(position) : null;
	}

	@Override
	public Object getItem(int position)
	{
		return getService(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * The five star view ids, looked up in this order into holder.stars when a row is inflated.
	 */
	final int[] starIds =
	{
		R.id.star1,
		R.id.star2,
		R.id.star3,
		R.id.star4,
		R.id.star5
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ServiceViewHolder holder = null;

		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.layout_service_list_item, null);

			holder = new ServiceViewHolder();
			
			// Each block has children with the same ids (name, thumb, price), so each child is
			// looked up inside its own block to get separate views.
			RelativeLayout header = (RelativeLayout)convertView.findViewById(R.id.header);
			LinearLayout footer = (LinearLayout)convertView.findViewById(R.id.footer);
			RelativeLayout service1 = (RelativeLayout)convertView.findViewById(R.id.service1);
			RelativeLayout service2 = (RelativeLayout)convertView.findViewById(R.id.service2);
			
			holder.headerName = (TextView)header.findViewById(R.id.name);
			holder.headerAddress = (TextView)header.findViewById(R.id.address);

			holder.thumb1 = (ImageView)service1.findViewById(R.id.thumb);
			holder.name1 = (TextView)service1.findViewById(R.id.name);
			holder.price1 = (TextView)service1.findViewById(R.id.price);
			holder.subPrice1 = (TextView)service1.findViewById(R.id.sub_price);

			holder.thumb2 = (ImageView)service2.findViewById(R.id.thumb);
			holder.name2 = (TextView)service2.findViewById(R.id.name);
			holder.price2 = (TextView)service2.findViewById(R.id.price);
			holder.subPrice2 = (TextView)service2.findViewById(R.id.sub_price);

			holder.stars = new ArrayList<View>();

			for (int i = 0; i < starIds.length; ++i)
			{
				holder.stars.add(convertView.findViewById(starIds[i]));
			}
			
			// The strike-through is set once at inflation; the paint stays with the TextView when
			// the row is recycled.
			holder.subPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.subPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			// One listener serves all four views, so onClick must tell them apart by view id.
			header.setOnClickListener(this);
			footer.setOnClickListener(this);
			
			service1.setOnClickListener(this);
			service2.setOnClickListener(this);

			convertView.setTag(holder);
		}
		else
			holder = (ServiceViewHolder)convertView.getTag();

		Goods info = getService(position);

		boolean didLoad = false;

		// The file comes from the item's small image URL, and the cache is keyed by that file's
		// absolute path.
		File imageFile = ApiClient.getImageFile(context, info.image.small, ApiClient.ImageType.product);

		if (imageFile.exists())
		{
			Drawable icon = DrawableCache.getInstance().getCachedDrawable(imageFile.getAbsolutePath());
			if (icon != null)
			{
				holder.thumb1.setImageDrawable(icon);
				// Both blocks show the same item, so they share one drawable.
				holder.thumb2.setImageDrawable(icon);
				didLoad = true;
			}
		}

		if (!didLoad)
		{
			holder.thumb1.setImageDrawable(HuiLinApp.getInstance().getDefaultIcon());
			holder.thumb2.setImageDrawable(HuiLinApp.getInstance().getDefaultIcon());

			// No load starts while the list is scrolling; the default icons stay until getView
			// runs again while it is idle.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				ImageView imgView1 = holder.thumb1;
				ImageView imgView2 = holder.thumb2;
				// Only thumb1 carries the position tag; both image views are handed to the
				// callback.
				imgView1.setTag(position);
				info.loadThumbnail(context, new DrawableLoadCallback(this, imgView1, imgView2));
			}
		}

		holder.name1.setText(info.name);
		// Shows promotePrice when it is non-empty, otherwise shopPrice.
		holder.price1.setText(TextUtils.isEmpty(info.promotePrice) ? info.shopPrice : info.promotePrice);
		// Every row shows the same fixed sub price string, whatever the item.
		holder.subPrice1.setText("￥1000");
		
		holder.name2.setText(info.name);
		holder.price2.setText(TextUtils.isEmpty(info.promotePrice) ? info.shopPrice : info.promotePrice);
		holder.subPrice2.setText("￥1000");
		
		return convertView;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		default:
			break;
		}
	}

	class ServiceViewHolder
	{
		TextView headerName;
		TextView headerAddress;
		ImageView thumb1;
		TextView price1;
		TextView subPrice1;
		TextView name1;
		ImageView thumb2;
		TextView price2;
		TextView subPrice2;
		TextView name2;
		ArrayList<View> stars;
	}
}
