/*
 * setAdapter wraps the caller's adapter in HeaderFooterAdapter. The wrapper lays the cells out as
 * whole header rows, then item cells padded to complete rows, then whole footer rows. Each header
 * or footer view sits in a FullWidthLayout, and every other non-item cell is a PlaceholderView.
 * onMeasure keeps the wrapper's numColumns equal to the grid's column count, which every cell
 * position depends on. setOnItemClickListener wraps the listener so click positions are
 * translated.
 */
package com.jalnebex.huilinwj.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView with full-width header and footer views, as ListView has. Each header or footer
 * takes one whole row: its first cell holds the view stretched to the grid's width and the other
 * cells of the row are invisible placeholders of the same height. The adapter's items start on
 * the row after the headers, and the footers on the row after the last item.
 *
 * Item click positions are given to the listener relative to the adapter, with the header cells
 * taken off; clicks on header, footer and placeholder cells are not passed on.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * An entry's index in these lists is its header or footer row, in the order added.
	 */
	private final ArrayList<FrameLayout> headers = new ArrayList<FrameLayout>();
	private final ArrayList<FrameLayout> footers = new ArrayList<FrameLayout>();
	/**
	 * Null until setAdapter gets an adapter. Headers added before then still count, since the
	 * wrapper reads these lists on every call.
	 */
	private HeaderFooterAdapter wrapper;
	private OnItemClickListener itemClickListener;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		headers.add(wrapFullWidth(v));
		if (wrapper != null)
			wrapper.notifyDataSetChanged();
	}

	public void addFooterView(View v) {
		footers.add(wrapFullWidth(v));
		if (wrapper != null)
			wrapper.notifyDataSetChanged();
	}

	public int getHeaderViewCount() {
		return headers.size();
	}

	public int getFooterViewCount() {
		return footers.size();
	}

	private FrameLayout wrapFullWidth(View v) {
		FrameLayout container = new FullWidthLayout(getContext());
		container.addView(v);
		return container;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// GridView's getAdapter returns this wrapper; the caller's adapter is reachable through
		// getWrappedAdapter.
		wrapper = adapter != null ? new HeaderFooterAdapter(adapter) : null;
		super.setAdapter(wrapper);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with 2 headers and 3 columns, grid position 7 becomes item 1. Positions
				// in header rows or in the fillers after the last item pass nothing on.
				int itemPosition = position - headers.size() * columns();
				if (itemPosition >= 0 && wrapper != null && itemPosition < wrapper.inner.getCount())
					itemClickListener.onItemClick(parent, view, itemPosition, id);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is only known once GridView has measured; a change moves every cell.
		if (wrapper != null && wrapper.numColumns != columns()) {
			wrapper.numColumns = columns();
			wrapper.notifyDataSetChanged();
		}
	}

	private int columns() {
		// getNumColumns can report less than 1 before the grid has worked out its columns.
		// numColumns is used as a divisor, so the count is clamped to 1.
		return Math.max(1, getNumColumns());
	}

	/**
	 * Measures to the grid's full inner width and lays itself out from the grid's left edge,
	 * whatever the column width.
	 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Example: a 1080-pixel grid with 16 pixels of padding on each side measures this
			// container at exactly 1048, whatever column width GridView offered.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int realLeft = GridViewWithHeaderAndFooter.this.getPaddingLeft();
			// Example: a container placed at 40 with 16 of left padding is shifted by -24 before
			// its children are laid out.
			if (realLeft != left)
				offsetLeftAndRight(realLeft - left);
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	/**
	 * An invisible cell that takes the height of the cell before it in its row, so a header or
	 * footer row keeps the height of its view and the last item row the height of its items.
	 */
	private static class PlaceholderView extends View {
		PlaceholderView(Context context) {
			super(context);
			setVisibility(INVISIBLE);
		}

		private int rowHeight() {
			ViewGroup parent = (ViewGroup) getParent();
			int index = parent != null ? parent.indexOfChild(this) : -1;
			// The child before a placeholder is the previous cell of its row, so a chain of
			// placeholders all take the first cell's height. A first child gets 0.
			return index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
		}

		@Override
		public boolean isLayoutRequested() {
			// GridView measures a reused cell again only when it asks for layout, so it asks
			// (and lets measure run) whenever the cell before it has changed height.
			if (getMeasuredHeight() != rowHeight())
				forceLayout();
			return super.isLayoutRequested();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width is the column width GridView offers; height comes from the row, not from the
			// spec.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight());
		}
	}

	private class HeaderFooterAdapter extends BaseAdapter implements WrapperListAdapter {
		final ListAdapter inner;
		int numColumns = 1;

		HeaderFooterAdapter(ListAdapter inner) {
			this.inner = inner;
			// The grid observes the wrapper, not the inner adapter, so the inner adapter's changes
			// are forwarded.
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return inner;
		}

		int headerCells() {
			return headers.size() * numColumns;
		}

		/** Items plus the empty cells that complete their last row. */
		int itemCells() {
			// Example: 7 items in 3 columns give (7 + 2) / 3 * 3 = 9 cells, two of them fillers.
			// No items give 0.
			return (inner.getCount() + numColumns - 1) / numColumns * numColumns;
		}

		@Override
		public int getCount() {
			// Example: 1 header, 7 items, 2 footers and 3 columns give 3 + 9 + 6 = 18 cells.
			return headerCells() + itemCells() + footers.size() * numColumns;
		}

		/** The adapter position for a cell, or -1 for a header, footer or filler cell. */
		int itemPosition(int position) {
			int p = position - headerCells();
			// Example: with 1 header in 3 columns, position 3 is item 0. With 7 items, position 10
			// gives p = 7, a filler, so -1.
			return p >= 0 && p < inner.getCount() ? p : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False so that GridView asks isEnabled cell by cell, which keeps header, footer and
			// filler cells unclickable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int p = itemPosition(position);
			return p >= 0 && inner.isEnabled(p);
		}

		@Override
		public Object getItem(int position) {
			int p = itemPosition(position);
			return p >= 0 ? inner.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = itemPosition(position);
			return p >= 0 ? inner.getItemId(p) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int p = itemPosition(position);
			// Header, footer and filler cells are never recycled into item rows.
			return p >= 0 ? inner.getItemViewType(p) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int p = itemPosition(position);
			if (p >= 0)
				return inner.getView(p, convertView, parent);
			// The first cell of a header or footer row holds its view; every other cell outside
			// the items, and the cells that complete the last item row, are placeholders.
			if (position % numColumns == 0) {
				if (position < headerCells())
					return headers.get(position / numColumns);
				// Example: with 1 header and 7 items in 3 columns, position 12 maps to footer (12
				// - 3 - 9) / 3 = 0.
				if (position >= headerCells() + itemCells())
					return footers.get((position - headerCells() - itemCells()) / numColumns);
			}
			// Always a new placeholder, since convertView is not reused for these cells.
			return new PlaceholderView(parent.getContext());
		}
	}
}
