package com.fennotix.clean.home.clean.power;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose content slides left to reveal a menu view lying under its right end. Inflated
 * from a layout, its first child is the content; a row built in code gets both views set.
 */
public class SlidingItemView extends FrameLayout {

    public View contentView;
    public View menuView;
    public float downX;
    public float startTranslation;
    public int touchSlop;

    public SlidingItemView(Context context) {
        this(context, null);
    }

    public SlidingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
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
        addView(view, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public View getMenuView() {
        return menuView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuView == null || contentView == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startTranslation = contentView.getTranslationX();
            return false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuView == null || contentView == null) {
            return super.onTouchEvent(ev);
        }
        float translation = Math.max(-menuView.getWidth(), Math.min(0, startTranslation + ev.getX() - downX));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = contentView.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                contentView.setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half the menu width the row stays open, otherwise it closes.
                contentView.animate().translationX(translation < -menuView.getWidth() / 2f ? -menuView.getWidth() : 0).start();
                return true;
            default:
                return true;
        }
    }
}
