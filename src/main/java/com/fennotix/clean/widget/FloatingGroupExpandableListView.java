/*
 * Keeps the header of the expanded group visible at the top of the list while that group's
 * children scroll. The private scroll listener installed in init forwards events to the caller's
 * listener and then calls updateFloatingGroup. That method picks the group, builds and measures
 * its header from the adapter, and works out how far the next header pushes it up. dispatchDraw
 * then paints that header over the children. The floating state lives in floatingGroupView,
 * floatingGroupPosition and floatingGroupOffset, and setAdapter resets it.
 */
package com.fennotix.clean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose current group header stays at the top while that group's children
 * scroll under it; the next group's header pushes it up. The floating header is the adapter's own
 * group view, drawn over the list.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    public interface OnScrollFloatingGroupListener {
        /**
         * @param floatingGroupView the floating header
         * @param topOffset         0 while it sits at the top, negative while the next header
         *                          pushes it up
         */
        void onScrollFloatingGroup(View floatingGroupView, int topOffset);
    }

    private ExpandableListAdapter adapter;
    /**
     * The caller's listener. The list's own listener is always the one set in init.
     */
    private OnScrollListener onScrollListener;
    private OnScrollFloatingGroupListener onScrollFloatingGroupListener;
    /**
     * Passed back as convertView, so the adapter can rebind the same header view on each scroll.
     */
    private View floatingGroupView;
    /**
     * -1 means no header floats, and dispatchDraw draws nothing then.
     */
    private int floatingGroupPosition = -1;
    /**
     * Zero or negative; it is added to the top padding when the header is drawn.
     */
    private int floatingGroupOffset;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
        init();
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Set through super because setOnScrollListener below only stores the caller's listener.
        // Going through it would leave the list without its own listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updateFloatingGroup();
            }
        });
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        floatingGroupView = null;
        floatingGroupPosition = -1;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stored rather than installed, so the floating logic keeps receiving scroll events.
        this.onScrollListener = listener;
    }

    public void setOnScrollFloatingGroupListener(OnScrollFloatingGroupListener listener) {
        this.onScrollFloatingGroupListener = listener;
    }

    /**
     * Finds the group whose rows are at the top; it floats when it is expanded and its own header
     * has scrolled (partly) out of sight.
     */
    private void updateFloatingGroup() {
        int previous = floatingGroupPosition;
        // Reset first, so every early return below leaves no group floating.
        floatingGroupPosition = -1;
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        long packed = getExpandableListPosition(first);
        int type = getPackedPositionType(packed);
        int group = getPackedPositionGroup(packed);
        if (type == PACKED_POSITION_TYPE_NULL || group < 0 || !isGroupExpanded(group)) {
            return;
        }
        // A group header whose top is still inside the padding is already visible, so nothing
        // floats. The header floats once its top passes above the padding, or when a child row is
        // first.
        if (type == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }

        View view = adapter.getGroupView(group, true, floatingGroupView, this);
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() == null) {
            // measure needs layout params, and a freshly inflated view may have none.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The width is exactly the list width minus its side padding, and the height is left to
        // the view.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        floatingGroupView = view;
        floatingGroupPosition = group;

        // The next group's header, once it reaches the floating one, pushes it up.
        int offset = 0;
        int height = view.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            long next = getExpandableListPosition(first + i);
            if (getPackedPositionType(next) == PACKED_POSITION_TYPE_GROUP && getPackedPositionGroup(next) != group) {
                // Example: a header of height 60 and a next header at top 40 give an offset of
                // -20. The floating header is then drawn 20 pixels higher, so the two meet edge to
                // edge. A top of 60 or more leaves the offset at 0.
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < height) {
                    offset = top - height;
                }
                // Only the first later header matters.
                break;
            }
        }
        floatingGroupOffset = offset;

        if (onScrollFloatingGroupListener != null) {
            onScrollFloatingGroupListener.onScrollFloatingGroup(view, offset);
        }
        // The list is invalidated only when the floating group changes. Offset changes rely on the
        // redraw that comes with the scroll itself.
        if (previous != floatingGroupPosition) {
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the children so it covers them. It is translated into the
        // padding box and shifted up by the offset.
        super.dispatchDraw(canvas);
        if (floatingGroupPosition >= 0 && floatingGroupView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + floatingGroupOffset);
            floatingGroupView.draw(canvas);
            canvas.restore();
        }
    }
}
