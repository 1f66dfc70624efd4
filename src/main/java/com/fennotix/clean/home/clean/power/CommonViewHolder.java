/*
 * Row holder that caches child views by id in a SparseArray, so repeated lookups skip
 * findViewById.
 */
package com.fennotix.clean.home.clean.power;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public SparseArray<View> views;

    public CommonViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
        this.rootView = itemView;
    }

    /**
     * A cached null counts as a miss, so an id that is absent from the row is searched again on
     * every call.
     */
    public <T extends View> View getView(int viewId) {
        View v = views.get(viewId);
        if (v != null) {
            return v;
        }
        View found = rootView.findViewById(viewId);
        views.put(viewId, found);
        return found;
    }

}
