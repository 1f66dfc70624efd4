/*
 * Item decoration for a RecyclerView: only adapter position 0 gets a 16dp left inset, and every
 * item gets a 27dp right gap, converted to pixels.
 */
package com.fennotix.clean.home.clean;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.lib.common.util.DisplayUtil;

public class CustomerSpaceDecoration extends RecyclerView.ItemDecoration
{

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerview, RecyclerView.State state)
    {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, so such a
        // view gets no left inset.
        if(recyclerview.getChildAdapterPosition(view) == 0)
        {
            rect.left = DisplayUtil.dp2px(16f);
        } else
        {
            rect.left = 0;
        }
        rect.right = DisplayUtil.dp2px(27f);
    }
}
