/*
 * A grid adapter over a list of image paths, with an optional trailing add-button cell. getView
 * loads an existing local file from DrawableCache. A path that is not an existing file gets a
 * cleared image and a request through GoodsComment with a GridImageCallback. insertItem also fills
 * subPaths, a list index-aligned with paths that takes each image's url while paths takes its
 * thumb. Positions past the paths show the add icon.
 */
package com.jalnebex.huilinwj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.GoodsComment;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter
{
	/**
	 * Unbounded by default, so once enabled the add cell is always counted.
	 */
	private int maxCount = Integer.MAX_VALUE;
	private ArrayList<String> paths;
    private ArrayList<String> subPaths;
	private Context context;
	
	boolean showAddButton;
	
	public ImageGridAdapter(Context ctx)
	{
		context = ctx;
        paths = new ArrayList<String>();
        subPaths = new ArrayList<String>();
		showAddButton = false;
	}

	public void setMaxCount(int maxCount)
	{
		this.maxCount = maxCount;
	}
	
	public int getMaxCount()
	{
		return maxCount;
	}
	
	public void setItems(ArrayList<Goods.ImageSet> data)
	{
		if (data == null)
		{
			// A null list makes getPathCount 0, so getCount is 1 with the add button and 0 without
			// it.
			paths = null;
		}
		else
		{
			if (paths == null)
				paths = new ArrayList<String>();
			else
				paths.clear();
			
			for (int i = 0; i < data.size(); ++i)
			{
				paths.add(data.get(i).url);
			}
		}
	}
	
	public void setPaths(ArrayList<String> paths)
	{
		this.paths = paths;
	}
	
	public void insertItem(int location, Goods.ImageSet img)
	{
		// check maximum count
		if (location >= getCount())
		{
			com.umeng.socialize.utils.i.b("kke", "getCount() = " + getCount());
			return;
		}

		if (paths == null)
			paths = new ArrayList<String>();
		
		com.umeng.socialize.utils.i.b("kke", "mData.size() = " + paths.size());
		
		// Keep subPaths index-aligned with paths filled by setItems, setPaths or insertPath.
		while (subPaths.size() < paths.size())
			subPaths.add(paths.get(subPaths.size()));
		
		// An existing slot is replaced rather than shifted; a location equal to the size appends.
		if (location < paths.size())
		{
			paths.remove(location);
            subPaths.remove(location);
		}

		paths.add(location, img.thumb);
        subPaths.add(location, img.url);
	}
	
	public void insertPath(int location, String path)
	{
		// check maximum count
		if (location >= getCount())
			return;

		if (paths == null)
			paths = new ArrayList<String>();
		
		if (location < paths.size())
			paths.remove(location);

		paths.add(location, path);
	}
	
	public ArrayList<String> getSubPaths()
	{
		// Returns the live list, so callers see later inserts.
		return subPaths;
	}
	
	public ArrayList<String> getPaths()
	{
		return paths;
	}
	
	public void showAddButton()
	{
		showAddButton = true;
	}
	
	public int getPathCount()
	{
		int pathCount = 0;
		
		if (paths != null)
			pathCount = paths.size();
		
		return pathCount;
	}
	
	@Override
	public int getCount()
	{
		int pathCount = getPathCount();
		
		// The add cell counts only below maxCount: with maxCount 9 and 9 paths, getCount is 9 and
		// no add cell shows.
		if (showAddButton && pathCount < maxCount)
			++pathCount;
		
		return pathCount;
	}

	public String getPath(int position)
	{
		String path = null;
		
		if (paths != null)
			path = paths.get(position);
		
		return path;
	}
	
	@Override
	public Object getItem(int position)
	{
		
		return getPath(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.layout_image_gv_item, null);
		}
		
		ImageView imageView = (ImageView)convertView.findViewById(R.id.image);
		// The position tag is set on every call, so a recycled view always carries its current
		// position.
		imageView.setTag(Integer.valueOf(position));
		
		int pathCount = getPathCount();
		
		if (position < pathCount)
		{
			String path = paths.get(position);
			
			// A path that is not an existing file is cleared first so a recycled cell does not
			// show its old image while the request runs.
			if (!new File(path).exists())
			{
				imageView.setImageDrawable(null);
				GoodsComment.requestComment(context, getPath(position), new GridImageCallback(this, imageView));
			}
			else
				imageView.setImageDrawable(DrawableCache.getInstance().loadThumbnail(path));
		}
		else
		{
			imageView.setImageResource(R.drawable.icon_add);
		}

		return convertView;
	}
}
