/*
 * Builds a TextViewWithDrawable from an attribute set that gives it left and top compound
 * drawables and size attributes. It checks that left_width and left_height set the left drawable's
 * bounds to 30×20 px, and that the top drawable, given only top_width, keeps its intrinsic width.
 */
package com.jalnebex.huilinwj.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.util.AttributeSet;

import com.jalnebex.huilinwj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextViewWithDrawableTest {

    @Test
    public void layoutSizesReachTheCompoundDrawables() {
        // Sizes are in px, so no density scaling applies and the bounds can be compared with 30
        // and 20 exactly.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableLeft, "@drawable/default_icon")
                .addAttribute(android.R.attr.drawableTop, "@drawable/default_icon")
                .addAttribute(R.attr.left_width, "30px")
                .addAttribute(R.attr.left_height, "20px")
                .addAttribute(R.attr.top_width, "12px")
                .build();
        TextViewWithDrawable view = new TextViewWithDrawable(RuntimeEnvironment.getApplication(), attrs);

        // getCompoundDrawables returns left, top, right, bottom in that order, so index 0 is left
        // and index 1 is top.
        Rect left = view.getCompoundDrawables()[0].getBounds();
        assertEquals(30, left.width());
        assertEquals(20, left.height());
        // A drawable with only one of its two sizes set keeps its own bounds.
        Rect top = view.getCompoundDrawables()[1].getBounds();
        assertEquals(view.getCompoundDrawables()[1].getIntrinsicWidth(), top.width());
    }
}
