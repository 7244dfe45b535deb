/*
 * A TextView that resizes its compound drawables to sizes given in XML. readAttributes runs in the
 * constructors that take attributes. It stores a width and a height for each side, then sets each
 * drawable's bounds and passes the drawables back through setCompoundDrawables, which draws them
 * at those bounds. A side keeps its drawable's existing bounds unless both its width and height
 * were given.
 */
package com.jalnebex.huilinwj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppResources;

public class TextViewWithDrawable extends TextView {

    /**
     * -1 marks a size that was not given; the constructor without attributes leaves every side at
     * -1, so nothing is resized.
     */
    private int leftWidth = -1;
    private int leftHeight = -1;
    private int rightWidth = -1;
    private int rightHeight = -1;
    private int topWidth = -1;
    private int topHeight = -1;
    private int bottomWidth = -1;
    private int bottomHeight = -1;

    public TextViewWithDrawable(Context context) {
        super(context);
    }

    public TextViewWithDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);

    }

    public TextViewWithDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.TextViewWithDrawable, defStyleAttr, 0);
        if (a != null) {
            int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = a.getIndex(i);
                // For each side, the styleable indices give height and then width, in the side
                // order left, right, top, bottom; e.g. 0 is left height and 1 is left width.
                switch (index) {
                    case 0:
                    {
                        leftHeight = a.getDimensionPixelSize(index, -1);

                    }
                        break;
                    case 1:
                    {
                        leftWidth = a.getDimensionPixelSize(index, -1);
                    }
                        break;
                    case 2:
                    {
                        rightHeight = a.getDimensionPixelSize(index, -1);

                    }
                        break;
                    case 3:
                    {
                        rightWidth = a.getDimensionPixelSize(index, -1);
                    }
                        break;
                    case 4:
                    {
                        topHeight = a.getDimensionPixelSize(index, -1);

                    }
                        break;
                    case 5:
                    {
                        topWidth = a.getDimensionPixelSize(index, -1);
                    }
                        break;
                    case 6:
                    {
                        bottomHeight = a.getDimensionPixelSize(index, -1);

                    }
                        break;
                    case 7:
                    {
                        bottomWidth = a.getDimensionPixelSize(index, -1);

                    }
                        break;
                    default:
                        break;
                }
            }

            // getCompoundDrawables returns left, top, right, bottom, an order that differs from
            // the attribute indices, and applyBounds maps each drawable by its position.
            Drawable[] drawables = getCompoundDrawables();

            int index = 0;
            for (Drawable d : drawables) {

                applyBounds(d, index);
                index++;
            }
            // setCompoundDrawables keeps the bounds just set, whereas the WithIntrinsicBounds
            // variant would reset them to each drawable's own size.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * 按照设定重新设置所有绘制时的宽度高度
     * 
     * @param d
     */
    private void applyBounds(Drawable d, int index) {
        if (d == null)
            return;

        int width = -1;
        int height = -1;
        switch (index) {
            case 0:
                width = leftWidth;
                height = leftHeight;
                break;
            case 1:
                width = topWidth;
                height = topHeight;
                break;
            case 2:
                width = rightWidth;
                height = rightHeight;
                break;
            case 3:
                width = bottomWidth;
                height = bottomHeight;
                break;
            default:
                break;
        }

        // Bounds change only when both sizes were given. For example, a left drawable with width
        // 24 px and height 16 px gets bounds 0,0,24,16, while a side with only one size keeps its
        // drawable's current bounds.
        if (height != -1 && width != -1) {
            d.setBounds(0, 0, width, height);
        }
    }

}
