/*
 * Base RecyclerView adapter that keeps its rows in one list and leaves holder creation and binding
 * to subclasses through createHolder and bindHolder. Rows are inflated from one fixed layout, or
 * from the layout an ItemTypeResolver gives their view type. The same resolver sets grid span
 * sizes and staggered full-span rows. An optional ItemDecorator adds a side view by wrapping the
 * row in a SlidingItemView, and binds that view before bindHolder runs. The mutation helpers
 * change the list and then fire the matching notify call.
 */
package com.fennotix.clean.home.clean.power;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<Model> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Starts empty; a non-null list given to a constructor takes its place by reference, so
     * changes made through the adapter show in the caller's list too.
     */
    public List<Model> data = new ArrayList<>();

    /**
     * Layout inflated for every row when no resolver is set; it is -1 when the adapter is built
     * with a resolver.
     */
    public int layoutRes;
    public ItemTypeResolver<Model> typeResolver;
    public ItemDecorator decorator;

    public void setDecorator(ItemDecorator decorator) {
        this.decorator = decorator;
    }

    public CommonRecyclerAdapter(Context context, int layoutRes) {
        this(context, null, layoutRes);
    }

    public CommonRecyclerAdapter(Context context, List<Model> data, int layoutRes) {
        this.context = context;
        if (data != null) {
            this.data = data;
        }
        this.inflater = LayoutInflater.from(this.context);
        this.layoutRes = layoutRes;
    }

    public CommonRecyclerAdapter(Context context, ItemTypeResolver<Model> typeResolver) {
        this(context, null, typeResolver);
    }

    public CommonRecyclerAdapter(Context context, List<Model> data, ItemTypeResolver<Model> typeResolver) {
        this(context, data, -1);
        this.typeResolver = typeResolver;
    }

    /**
     * A null or empty list leaves the current rows in place, so clearItems is the way to empty the
     * adapter.
     */
    public void replaceData(List<? extends Model> listData) {
        if (null != listData && listData.size() > 0) {
            this.data.clear();
            this.data.addAll(listData);
            notifyDataSetChanged();
        }
    }

    public List<Model> getData() {
        return this.data;
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (typeResolver != null) {
            return typeResolver.getViewType(position, getItem(position));
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Span sizing is set up only for XRecyclerView. spanCount is read once here and is 0 when
        // the layout manager is not a GridLayoutManager; that 0 is what getSpanSize receives.
        if (recyclerView instanceof XRecyclerView) {
            final XRecyclerView xRecyclerView = (XRecyclerView) recyclerView;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            final int spanCount = (layoutManager instanceof GridLayoutManager) ? ((GridLayoutManager) layoutManager).getSpanCount() : 0;
            xRecyclerView.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position)
                {
                    if (typeResolver != null)
                    {
                        // The row's view type goes in as the first argument.
                        return typeResolver.getSpanSize(getItemViewType(position), spanCount);
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View itemView = holder.itemView;
        // The decorator's menu view is bound first, with the same item and position that
        // bindHolder then gets.
        if (itemView instanceof SlidingItemView) {
            SlidingItemView slidingItemView = (SlidingItemView) itemView;
            if (decorator != null) {
                decorator.bindExtraView(slidingItemView.getMenuView(), getItem(position), position);
            }
        }
        bindHolder(holder, getItem(position), position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout root must be a SlidingItemView, or the cast throws
        // ClassCastException.
        SlidingItemView itemView;
        if (typeResolver != null) {
            itemView = (SlidingItemView) this.inflater.inflate(typeResolver.getLayoutId(viewType), parent, false);
        } else {
            itemView = (SlidingItemView) this.inflater.inflate(layoutRes, parent, false);
        }
        // When createExtraView returns null, the plain inflated row is kept.
        if (decorator != null) {
            View extraView = decorator.createExtraView(context, viewType);
            if (extraView != null) {
                // Wrap the inflated item and the extra menu view in a sliding container
                SlidingItemView slidingItemView = new SlidingItemView(context);
                slidingItemView.setContentView(itemView);
                slidingItemView.setMenuView(extraView);
                itemView = slidingItemView;
            }
        }
        RecyclerView.ViewHolder viewHolder = createHolder(viewType, itemView);
        // A subclass can return null from createHolder to get a plain CommonViewHolder around the
        // row.
        if (viewHolder == null) {
            return new CommonViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The row's view type is handed to isFullSpan.
        int viewType = holder.getItemViewType();
        // Only staggered-grid rows carry a full-span flag; without a resolver each such row stays
        // in a single column.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)
        {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if (typeResolver != null) {
                boolean isFullSpan = typeResolver.isFullSpan(viewType);
                layoutParams.setFullSpan(isFullSpan);
            } else {
                layoutParams.setFullSpan(false);
            }
        }
    }

    public abstract RecyclerView.ViewHolder createHolder(int viewType, View itemView);

    public abstract void bindHolder(RecyclerView.ViewHolder holder, final Model model, final int position);

    public Model getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..size-1.
        return this.data.get(position);
    }

    public void addItem(Model model) {
        this.data.add(model);
        // After the add, the new row sits at size-1; for example, a fourth item added to three
        // rows is announced at index 3.
        notifyItemInserted(this.data.size() - 1);
    }

    public void appendData(List<? extends Model> listData) {
        if (null != listData && listData.size() > 0) {
            this.data.addAll(listData);
            notifyDataSetChanged();
        }
    }

    public void insertItem(int pos, Model model) {
        // Out-of-range positions are clamped: with 3 rows, -2 inserts at 0 and 7 appends at 3.
        if (pos < 0)
        {
            pos = 0;
        }
        if (pos > this.data.size())
        {
            pos = this.data.size();
        }
        this.data.add(pos, model);
        notifyItemInserted(pos);
    }

    public void clearItems() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        this.data.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Gives each row its view type. For each type it gives the layout to inflate, the staggered
     * full-span flag, and the grid span size out of spanCount.
     */
    public interface ItemTypeResolver<Model> {
        int getLayoutId(int viewType);

        int getViewType(int position, Model model);

        boolean isFullSpan(int viewType);

        int getSpanSize(int viewType, int spanCount);
    }

    /**
     * createExtraView returns the side view that gets paired with a row of this type; returning
     * null skips the sliding wrapper.
     */
    public interface ItemDecorator<Model> {
        View createExtraView(Context context, int viewType);

        void bindExtraView(View extraView, Model model, int position);
    }

}
