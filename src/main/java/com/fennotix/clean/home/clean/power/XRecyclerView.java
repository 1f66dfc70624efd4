/*
 * Lets a caller set a grid span-size lookup through the view itself instead of through its layout
 * manager.
 */
package com.fennotix.clean.home.clean.power;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that hands a span-size lookup to its grid layout manager.
 */
public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a GridLayoutManager has span sizes; with any other manager the lookup is not used.
     */
    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        // The manager is read when this is called, so setLayoutManager must come first. A grid
        // manager set later does not get the lookup.
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanSizeLookup(spanSizeLookup);
        }
    }
}
