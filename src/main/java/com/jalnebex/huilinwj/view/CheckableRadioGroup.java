package com.jalnebex.huilinwj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A RadioGroup-like layout that also manages radio buttons wrapped in child view groups. checkedId
 * holds the single selected id, or -1 for none.
 */
public class CheckableRadioGroup extends LinearLayout {

	private OnCheckedChangedListener checkedListener;
	private int checkedId = -1;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	/**
	 * True while the group itself changes a button's checked state, so CheckedChangeListener
	 * ignores the callback this causes.
	 */
	private boolean suppressCheck = false;
	private HierarchyChangeDelegate hierarchyListener;

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Inflated children get RadioLayoutParams, so a missing layout_width or layout_height
		// defaults to WRAP_CONTENT instead of failing inflation.
		return newLayoutParams(attrs);
	}

	/**
	 * <p>
	 * This set of layout parameters defaults the width and the height of the
	 * children to {@link #WRAP_CONTENT} when they are not specified in the XML
	 * file. Otherwise, this class use the value read from the XML file.
	 * </p>
	 */
	public static class RadioLayoutParams extends LinearLayout.LayoutParams {

		public RadioLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public RadioLayoutParams(int w, int h) {
			super(w, h);
		}

		public RadioLayoutParams(int w, int h, float initWeight) {
			super(w, h, initWeight);
		}

		public RadioLayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}

		public RadioLayoutParams(MarginLayoutParams source) {
			super(source);
		}

		@Override
		protected void setBaseAttributes(TypedArray a,
				int widthAttr, int heightAttr) {
			if (a.hasValue(widthAttr)) {
				width = a.getLayoutDimension(widthAttr,
						"layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr,
						"layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}
	}

	public CheckableRadioGroup(Context context) {
		super(context);
		// Only this constructor forces vertical orientation; when inflated from XML, the
		// orientation attribute applies.
		setOrientation(VERTICAL);
		init();
	}

	public CheckableRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		checkedChangeListener = new CheckedChangeListener();
		hierarchyListener = new HierarchyChangeDelegate();
		// Installed through super so that the override below, which only stores a delegate, cannot
		// replace it.
		super.setOnHierarchyChangeListener(hierarchyListener);
	}

	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		// The caller's listener runs after the group has wired up or released the added or removed
		// button.
		hierarchyListener.delegate = listener;
	}

	@Override
	protected void onFinishInflate() {
		// A checked button added during inflation has already set checkedId. It is checked again
		// with callbacks suppressed, then the listener is notified.
		if (checkedId != -1) {
			suppressCheck = true;
			setChildChecked(checkedId, true);
			suppressCheck = false;
			setCheckedId(checkedId);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A checked button being added becomes the selection. The previous one is unchecked with
		// callbacks suppressed, then the new id is recorded.
		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			if (button.isChecked()) {
				suppressCheck = true;
				if (checkedId != -1) {
					setChildChecked(checkedId, false);
				}
				suppressCheck = false;
				setCheckedId(button
						.getId());
			}
		} else if (child instanceof ViewGroup) {
			RadioButton button = findRadioButton((ViewGroup) child);
			if (button != null && button.isChecked()) {
				suppressCheck = true;
				if (checkedId != -1) {
					setChildChecked(checkedId, false);
				}
				suppressCheck = false;
				setCheckedId(button.getId());
			}
		}

		super.addView(child, index, params);
	}

	/**
	 * Returns the last RadioButton among vg's direct children, or null if there is none.
	 */
	public RadioButton findRadioButton(ViewGroup vg) {
		RadioButton res = null;
		int count = vg.getChildCount();
		for (int i = 0; i < count; i++) {
			if (vg.getChildAt(i) instanceof RadioButton) {
				res = (RadioButton) vg.getChildAt(i);
			} else if (vg.getChildAt(i) instanceof ViewGroup) {
				findRadioButton((ViewGroup) vg.getChildAt(i));
			}
		}
		return res;
	}

	/**
	 * <p>Sets the selection to the radio button whose identifier is passed in
	 * parameter. Using -1 as the selection identifier clears the selection;
	 * such an operation is equivalent to invoking {@link #clearCheck()}.</p>
	 *
	 * @param id the unique id of the radio button to select in this group
	 *
	 * @see #getCheckedRadioButtonId()
	 * @see #clearCheck()
	 */
	public void check(int id) {
		// don't even bother
		if (id != -1 && (id == checkedId)) {
			return;
		}

		// The old button is unchecked before the new one is checked. These setChecked calls are
		// not suppressed, so the button listener also runs.
		if (checkedId != -1) {
			setChildChecked(checkedId, false);
		}

		if (id != -1) {
			setChildChecked(id, true);
		}

		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		checkedId = id;
		if (checkedListener != null) {
			checkedListener.onCheckedChanged(this, checkedId);
		}
	}

	private void setChildChecked(int id, boolean checked) {
		// findViewById searches the whole subtree, so buttons nested in child groups are found;
		// ids of other view types are ignored.
		View checkedView = findViewById(id);
		if (checkedView != null && checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}
	
	/**
	 * <p>Returns the identifier of the selected radio button in this group.
	 * Upon empty selection, the returned value is -1.</p>
	 * 
	 * @return the unique id of the selected radio button in this group
	 *
	 * @see #check(int)
	 * @see #clearCheck()
	 */
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	/**
	 * <p>Clears the selection. When the selection is cleared, no radio button
	 * in this group is selected and {@link #getCheckedRadioButtonId()} returns
	 * -1.</p>
	 *
	 * @see #check(int)
	 * @see #getCheckedRadioButtonId()
	 */
	public void clearCheck() {
		check(-1);
	}

	/**
	 * <p>Register a callback to be invoked when the checked radio button
	 * changes in this group.</p>
	 *
	 * @param listener the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(
			OnCheckedChangedListener listener) {
		checkedListener = listener;
	}

	/**
	 * Returns a new set of layout parameters built from the given attributes;
	 * width and height default to
	 * {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT}.
	 * 
	 * @param attrs
	 *            the attributes to build the layout parameters from
	 */
	public RadioLayoutParams newLayoutParams(AttributeSet attrs) {
		return new RadioLayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Params of any other type are replaced through generateLayoutParams before the child is
		// added.
		return p instanceof RadioLayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		// Used when a child is added without layout params.
		return new RadioLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * <p>
	 * This listener is notified every time the checked state of the group
	 * changes.
	 * </p>
	 */
	public interface OnCheckedChangedListener {
		/**
		 * <p>
		 * Called when the checked radio button has changed. When the selection
		 * is cleared, checkedId is {@link #NO_ID}.
		 * </p>
		 * 
		 * @param group
		 *            the group in which the checked radio button has changed
		 * @param checkedId
		 *            the unique identifier of the newly checked radio button
		 */
		public void onCheckedChanged(CheckableRadioGroup group, int checkedId);
	}

	private class CheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Set during the group's own uncheck below, so that button's callback returns here.
			if (suppressCheck) {
				return;
			}

			// The previous selection is unchecked first, then this button's id is recorded and the
			// listener notified.
			suppressCheck = true;
			if (checkedId != -1) {
				setChildChecked(checkedId, false);
			}
			suppressCheck = false;

			int id = buttonView.getId();
			setCheckedId(id);
		}
	}

	private class HierarchyChangeDelegate implements OnHierarchyChangeListener {
		private OnHierarchyChangeListener delegate;

		@Override
		public void onChildViewAdded(View parent, View child) {
			// Only direct children are wired. A child group is wired through the RadioButton that
			// findRadioButton returns.
			if (parent == CheckableRadioGroup.this
					&& child instanceof RadioButton) {
				int id = child.getId();
				// generates an id if it's missing
				if (id == NO_ID) {
					// The hash code serves as the id so that setChildChecked can find the button
					// by id.
					id = child.hashCode();
					child.setId(id);
				}
				((RadioButton) child).setOnCheckedChangeListener(
						checkedChangeListener);
			} else if (parent == CheckableRadioGroup.this
					&& child instanceof ViewGroup) {
				RadioButton button = findRadioButton((ViewGroup) child);
				if (button != null) {
					int id = button.getId();
					// generates an id if it's missing
					if (id == NO_ID) {
						id = button.hashCode();
						button.setId(id);
					}
					button.setOnCheckedChangeListener(
							checkedChangeListener);
				}
			}

			if (delegate != null) {
				delegate.onChildViewAdded(parent, child);
			}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			// Detaching the listener stops a removed button from changing this group's selection.
			if (parent == CheckableRadioGroup.this
					&& child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(null);
			} else if (parent == CheckableRadioGroup.this
					&& child instanceof ViewGroup) {
				RadioButton button = findRadioButton((ViewGroup) child);
				if (button != null) {
					button.setOnCheckedChangeListener(null);
				}
			}

			if (delegate != null) {
				delegate.onChildViewRemoved(parent, child);
			}
		}
	}
}
