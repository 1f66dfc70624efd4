/*
 * RecyclerView that only passes its constructor arguments through to RecyclerView. The nested
 * adapter forwards each of the four RecyclerView calls unchanged to its content methods. Positions
 * and view types therefore pass through as they are, and no header or footer rows are added in
 * this code.
 */
package com.fennotix.clean.tencent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose adapters describe only their content items; HeaderFooterItemAdapter maps the
 * RecyclerView adapter calls onto them.
 */
public class RecyclerViewPlus extends RecyclerView {

    public RecyclerViewPlus(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Subclasses supply the four content methods and use ContentViewHolder as their holder type.
     */
    public abstract static class HeaderFooterItemAdapter extends RecyclerView.Adapter<HeaderFooterItemAdapter.ContentViewHolder> {

        public abstract ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

        public abstract int getContentItemCount();

        public abstract int getContentItemViewType(int position);

        public abstract void onBindContentViewHolder(ContentViewHolder holder, int position);

        @NonNull
        @Override
        public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateContentViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
            onBindContentViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return getContentItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return getContentItemViewType(position);
        }

        /**
         * A concrete holder, since RecyclerView.ViewHolder is abstract, so subclasses can wrap any
         * view without a class of their own.
         */
        public static class ContentViewHolder extends RecyclerView.ViewHolder {
            public ContentViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
