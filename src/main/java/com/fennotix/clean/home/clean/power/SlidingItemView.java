/*
 * Stacks a row's content view and a menu view in one FrameLayout and keeps a reference to each.
 * Whichever setter runs first, the menu ends up beneath the content.
 */
package com.fennotix.clean.home.clean.power;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row holding its content and, where a row is built in code, a menu view lying under the
 * content's right end.
 */
public class SlidingItemView extends FrameLayout {

    public View contentView;
    public View menuView;

    public SlidingItemView(Context context) {
        this(context, null);
    }

    public SlidingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(View view) {
        contentView = view;
        addView(view);
    }

    /**
     * The menu goes under the content, at the right end.
     */
    public void setMenuView(View view) {
        menuView = view;
        // Index 0 puts the menu first in drawing order, so the content covers it even when
        // setContentView ran earlier. The menu spans the row's height but only its own width.
        addView(view, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public View getMenuView() {
        return menuView;
    }
}
