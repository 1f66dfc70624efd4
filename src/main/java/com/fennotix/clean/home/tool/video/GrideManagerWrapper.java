/*
 * Adds a fixed gap of spacing pixels below every item by setting only the bottom offset of each
 * item's rect.
 */
package com.fennotix.clean.home.tool.video;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GrideManagerWrapper extends RecyclerView.ItemDecoration {
    public int spacing = 0;

    public GrideManagerWrapper(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        // The base call zeroes the rect first, so with spacing 8 each item gets 8 pixels below it
        // and nothing on its other sides.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = spacing;
    }
}
