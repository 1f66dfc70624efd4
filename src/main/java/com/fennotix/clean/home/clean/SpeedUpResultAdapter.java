/*
 * Shows cleanup scan results as a flat RecyclerView list that mixes group title rows and per-entry
 * content rows. Each JunkItem's position field picks the row kind, and onCreateViewHolder and
 * onBindViewHolder both branch on it. Callers replace the whole list through submitList. Every
 * holder gets the single ItemActionListener given to the constructor, and each tap passes the
 * tapped view, the bound item and the holder's current adapter position to it. The listener can
 * tell taps apart only by the view it receives.
 */
package com.fennotix.clean.home.clean;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.junk.ui.ItemActionListener;
import app.clean.junk.ui.JunkItem;
import app.util.FileSizeUtils;

import com.fennotix.clean.R;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;

import java.util.ArrayList;
import java.util.List;

public class SpeedUpResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The backing list is public and getItems returns this same instance, so any edit made outside
     * submitList needs a matching notify call before the list is shown again.
     */
    public List<JunkItem> items = new ArrayList<>();


    /**
     * The same listener is handed to every holder when it is created, so changing this field later
     * does not reach holders that already exist.
     */
    public ItemActionListener<JunkItem> clickListener;

    public SpeedUpResultAdapter(ItemActionListener<JunkItem> clickListener) {
        this.clickListener = clickListener;
    }


    public List<JunkItem> getItems() {
        return this.items;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry binds nothing, so a recycled holder keeps showing the data of the item it
        // held before.
        JunkItem data = items.get(position);
        if (data == null) {
            return;
        }
        // View type 1 is a group title row, anything else is a content row
        if (getItemViewType(position) == 1) {
            if (holder instanceof TitleViewHolder) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bind(data);
            }
        } else {
            if (holder instanceof ContentViewHolder) {
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                contentViewHolder.bind(data);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The null check covers the public field being set to null. submitList itself never stores
        // null.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's position field is used as the view type, not as an index. A value of 1 means
        // a title row, and any other value, such as 0 or 2, means a content row.
        return items.get(position).position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Passing false for attachToRoot lets the parent's layout params apply while
            // RecyclerView still does the attaching.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_result_title_item, parent, false);
            return new TitleViewHolder(view, clickListener);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_result_content_item, parent, false);
        return new ContentViewHolder(view, clickListener);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the contents are copied in and
     * the whole list is redrawn, with no item-level animations.
     */
    public void submitList(List<JunkItem> listData) {
        if (listData != null) {
            this.items.clear();
            this.items.addAll(listData);
            notifyDataSetChanged();
        }
    }


    /**
     * Holds a group header row that shows the group name, an expand arrow, the group size and a
     * tri-state check icon.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RelativeLayout rootLayout;
        public TextView checkedTotalView;
        public ImageView checkStateView;
        public ItemActionListener<JunkItem> clickListener;

        public TitleViewHolder(@NonNull View itemView, ItemActionListener<JunkItem> clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            titleView = itemView.findViewById(R.id.tv_junk_type_title);
            checkedTotalView = itemView.findViewById(R.id.tv_checked_junk_total);
            checkStateView = itemView.findViewById(R.id.iv_check_junk_state);
            rootLayout = itemView.findViewById(R.id.rl_type_root);
        }

        public void bind(JunkItem data) {
            JunkGroup group = data.group;
            titleView.setText(group.groupName);
            // The arrow points down while the group is visible and up while it is hidden.
            if (group.visible) {
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
            } else {
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
            }
            // The group's raw size is formatted by FileSizeUtils, and its result text is put into
            // the scan_result_check string resource.
            CountEntity countEntity = FileSizeUtils.formatSizeEntity(group.size);
            checkedTotalView.setText(itemView.getResources().getString(R.string.scan_result_check, countEntity.getResultSize()));
            // Listeners are attached again on every bind so that they capture the item now shown
            // in this recycled holder.
            checkStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchCheckClick(TitleViewHolder.this, data, v);
                }
            });

            // The expanded flag comes first and shows the same icon that content rows use when
            // only one of their two groups is checked. Only when it is false does enabled choose
            // between checked and unchecked.
            if (group.expanded) {
                checkStateView.setImageResource(R.drawable.ic_scan_result_check);
            } else {
                if (group.enabled) {
                    checkStateView.setImageResource(R.drawable.ic_scan_result_checked);
                } else {
                    checkStateView.setImageResource(R.drawable.ic_scan_result_nomal);
                }
            }
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchRootClick(TitleViewHolder.this, data, v);
                }
            });
        }

        /**
         * This does the same as dispatchCheckClick, so the listener must look at the view to tell
         * a row tap from a check tap. A position read after the item was removed can be
         * RecyclerView.NO_POSITION.
         */
        public static void dispatchRootClick(TitleViewHolder holder, JunkItem data, View view) {
            ItemActionListener<JunkItem> listener = holder.clickListener;
            if (listener != null) {
                listener.onItemAction(view, data, holder.getAdapterPosition());
            }
        }

        public static void dispatchCheckClick(TitleViewHolder holder, JunkItem data, View view) {
            ItemActionListener<JunkItem> listener = holder.clickListener;
            if (listener != null) {
                listener.onItemAction(view, data, holder.getAdapterPosition());
            }
        }


    }

    /**
     * Holds one scan entry row. When the entry has careful groups, the row also carries an
     * expandable child panel with separate careful and uncareful sub-rows.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public ImageView logoView;
        public TextView titleView;
        public TextView subTitleView;
        public TextView checkedTotalView;
        public ImageView checkStateView;
        public LinearLayout childLayout;
        public LinearLayout carefulLayout;
        public LinearLayout uncarefulLayout;
        public RelativeLayout firstLevelLayout;
        public ImageView carefulStateView;
        public ImageView uncarefulStateView;
        public TextView uncarefulTotalView;
        public TextView carefulTotalView;
        public View spaceView;
        public ItemActionListener<JunkItem> listener;

        public ContentViewHolder(@NonNull View itemView, ItemActionListener<JunkItem> listener) {
            super(itemView);
            this.listener = listener;
            spaceView = itemView.findViewById(R.id.v_space);
            logoView = itemView.findViewById(R.id.iv_junk_logo);
            titleView = itemView.findViewById(R.id.tv_junk_title);
            subTitleView = itemView.findViewById(R.id.tv_junk_sub_title);
            checkedTotalView = itemView.findViewById(R.id.tv_checked_total);
            checkStateView = itemView.findViewById(R.id.iv_check_state);
            childLayout = itemView.findViewById(R.id.linear_child_view);
            carefulLayout = itemView.findViewById(R.id.linear_careful);
            uncarefulLayout = itemView.findViewById(R.id.linear_uncareful);
            firstLevelLayout = itemView.findViewById(R.id.rel_first_level);
            carefulStateView = itemView.findViewById(R.id.iv_check_careful_state);
            uncarefulStateView = itemView.findViewById(R.id.iv_check_uncareful_state);
            uncarefulTotalView = itemView.findViewById(R.id.tv_checked_uncareful_total);
            carefulTotalView = itemView.findViewById(R.id.tv_checked_careful_total);
        }

        public void bind(JunkItem data) {
            FirstJunkInfo junkInfo = data.junkInfo;
            // The divider space is hidden only under the last item.
            if (junkInfo.isLastItem()) {
                spaceView.setVisibility(View.GONE);
            } else {
                spaceView.setVisibility(View.VISIBLE);
            }
            CountEntity itemCountEntity = FileSizeUtils.formatSizeEntity(junkInfo.getTotalSize());
            checkedTotalView.setText(itemCountEntity.getResultSize());
            titleView.setText(junkInfo.getTitle());
            // Entries without their own icon fall back to a generic cache drawable.
            if (junkInfo.getIcon() != null) {
                logoView.setImageDrawable(junkInfo.getIcon());
            } else {
                logoView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.icon_other_cache));
            }
            checkStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchCheckClick(ContentViewHolder.this, data, v);
                }
            });
            // This icon comes from isChecked, and the careful-groups branch below may replace it.
            if (junkInfo.isChecked()) {
                checkStateView.setImageResource(R.drawable.ic_scan_result_checked);
            } else {
                checkStateView.setImageResource(R.drawable.ic_scan_result_nomal);
            }
            subTitleView.setVisibility(View.VISIBLE);
            // APK entries show the app name and version, for example "Maps v2.1". Cache entries
            // show a fixed literal, and every other result type hides the subtitle.
            if (data.resultType == ScanningResultType.APK_JUNK) {
                subTitleView.setText(junkInfo.getAppName() + " v" + junkInfo.getVersionName());
            } else if (data.resultType == ScanningResultType.CACHE_JUNK) {
                subTitleView.setText("建议清理");
            } else {
                subTitleView.setVisibility(View.GONE);
            }
            if (data.junkInfo.hasCarefulGroups()) {
                subTitleView.setVisibility(View.GONE);
                // The main check icon follows only the non-empty groups. With careful 5 MB checked
                // and uncareful 3 MB unchecked, it shows the mixed icon. If both sizes are 0, no
                // case matches and the isChecked icon set above stays.
                if (data.junkInfo.getCarefulSize() > 0 && data.junkInfo.getUncarefulSize() > 0) {
                    if (data.junkInfo.isUncarefulChecked() && data.junkInfo.isCarefulChecked()) {
                        checkStateView.setImageResource(R.drawable.ic_scan_result_checked);
                    } else if (!data.junkInfo.isUncarefulChecked() && !data.junkInfo.isCarefulChecked()) {
                        checkStateView.setImageResource(R.drawable.ic_scan_result_nomal);
                    } else {
                        checkStateView.setImageResource(R.drawable.ic_scan_result_check);
                    }
                } else if (data.junkInfo.getCarefulSize() > 0 && data.junkInfo.getUncarefulSize() == 0) {
                    if (data.junkInfo.isCarefulChecked()) {
                        checkStateView.setImageResource(R.drawable.ic_scan_result_checked);
                    } else {
                        checkStateView.setImageResource(R.drawable.ic_scan_result_nomal);
                    }
                } else if (data.junkInfo.getCarefulSize() == 0 && data.junkInfo.getUncarefulSize() > 0) {
                    if (data.junkInfo.isUncarefulChecked()) {
                        checkStateView.setImageResource(R.drawable.ic_scan_result_checked);
                    } else {
                        checkStateView.setImageResource(R.drawable.ic_scan_result_nomal);
                    }
                }
                if (data.junkInfo.isUncarefulChecked()) {
                    uncarefulStateView.setImageResource(R.drawable.ic_scan_result_checked);
                } else {
                    uncarefulStateView.setImageResource(R.drawable.ic_scan_result_nomal);
                }
                if (data.junkInfo.isCarefulChecked()) {
                    carefulStateView.setImageResource(R.drawable.ic_scan_result_checked);
                } else {
                    carefulStateView.setImageResource(R.drawable.ic_scan_result_nomal);
                }
                long carefulSize = data.junkInfo.getCarefulSize();
                long uncarefulSize = data.junkInfo.getUncarefulSize();
                // A group of size 0 gets no sub-row, so its check icon is never seen even though
                // it was set above.
                if (carefulSize > 0) {
                    carefulLayout.setVisibility(View.VISIBLE);
                    CountEntity countEntity = FileSizeUtils.formatSizeEntity(data.junkInfo.getCarefulSize());
                    carefulTotalView.setText(countEntity.getResultSize());
                } else {
                    carefulLayout.setVisibility(View.GONE);
                }
                if (uncarefulSize > 0) {
                    uncarefulLayout.setVisibility(View.VISIBLE);
                    CountEntity countEntity = FileSizeUtils.formatSizeEntity(data.junkInfo.getUncarefulSize());
                    uncarefulTotalView.setText(countEntity.getResultSize());
                } else {
                    uncarefulLayout.setVisibility(View.GONE);
                }

                // The careful and uncareful taps and the main check tap all report the same item
                // and position. The listener tells them apart by which view was tapped.
                uncarefulStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchUncarefulClick(ContentViewHolder.this, data, v);
                    }
                });
                carefulStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchCarefulClick(ContentViewHolder.this, data, v);
                    }
                });
                // Tapping the first-level row only shows or hides the child panel on screen. It
                // does not notify the listener or change the item.
                firstLevelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleChildLayout(ContentViewHolder.this, v);
                    }
                });
            } else {
                // A recycled holder may still show an earlier item's careful groups.
                childLayout.setVisibility(View.GONE);
                // Clearing the listener stops a row without careful groups from opening the panel
                // left over from an earlier item.
                firstLevelLayout.setOnClickListener(null);
            }
        }

        /**
         * dispatchCarefulClick, dispatchUncarefulClick and dispatchCheckClick do the same thing.
         * Each skips the call when no listener was supplied.
         */
        public static void dispatchCarefulClick(ContentViewHolder holder, JunkItem data, View view) {
            ItemActionListener<JunkItem> listener = holder.listener;
            if (listener != null) {
                listener.onItemAction(view, data, holder.getAdapterPosition());
            }
        }

        public static void dispatchUncarefulClick(ContentViewHolder holder, JunkItem data, View view) {
            ItemActionListener<JunkItem> listener = holder.listener;
            if (listener != null) {
                listener.onItemAction(view, data, holder.getAdapterPosition());
            }
        }

        public static void dispatchCheckClick(ContentViewHolder holder, JunkItem data, View view) {
            ItemActionListener<JunkItem> listener = holder.listener;
            if (listener != null) {
                listener.onItemAction(view, data, holder.getAdapterPosition());
            }
        }

        public static void toggleChildLayout(ContentViewHolder holder, View view) {
            LinearLayout childLayout = holder.childLayout;
            // GONE becomes VISIBLE, and any other state, including INVISIBLE, becomes GONE.
            childLayout.setVisibility(childLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }


    }
}
