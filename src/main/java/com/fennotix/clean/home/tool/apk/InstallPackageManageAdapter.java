/*
 * Shows package files as RecyclerView rows with icon, name, size, check box and, in detail mode,
 * either install time (display mode 0) or version (any other mode). A check-box tap does not
 * change the item; it reports the opposite of the item's current isSelect with its position to the
 * listener, which updates the item and redraws. The backing list is returned live by getItems, so
 * callers read and change selection on it directly. Icons are read from each package file on bind,
 * with a bundled icon as fallback.
 */
package com.fennotix.clean.home.tool.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtils;
import app.util.ResourceUtil;
import app.util.SizeFormatter;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;

import java.util.ArrayList;
import java.util.List;

public class InstallPackageManageAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;

    public Context context;
    /**
     * Live list shared with the caller through getItems; items are mutated in place, not copied.
     */
    public List<AppInfoBean> items = new ArrayList<>();
    public OnItemCheckListener selectListener;
    public int displayMode;
    public boolean showDetail = true;

    public InstallPackageManageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public interface OnItemCheckListener {
        void onItemCheckChanged(int position, boolean isCheck);
    }

    public List<AppInfoBean> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // Counts the same list that getItems returns, so external clears and additions show up
        // here.
        return getItems().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final AppInfoBean item = getItems().get(position);
        // Only ItemViewHolder rows are bound; onCreateViewHolder builds no other kind.
        if (viewHolder.getClass() == ItemViewHolder.class) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Each bind parses the package file at item.path again to get its icon.
            holder.iconView.setImageDrawable(loadApkIcon(CleanApplication.appContext, item.path));
            holder.nameView.setText(item.name);
            if (item.packageSize == 0) {
                // INVISIBLE keeps the label's space so rows line up whether or not a size is
                // known.
                holder.sizeView.setVisibility(View.INVISIBLE);
            } else {
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.sizeView.setText(SizeFormatter.formatSize(item.packageSize));
            }
            if (!showDetail) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                if (displayMode == 0) {
                    holder.timeView.setText(DateUtils.formatTimestamp(item.installTime, "yyyy-MM-dd HH:mm"));
                } else {
                    holder.timeView.setText("版本:" + item.versionName);
                }

            }
            holder.checkButton.setSelected(item.isSelect);
            // The lambda captures the position from this bind; a later list change without a
            // rebind would report the old position.
            holder.checkLayout.setOnClickListener(v -> notifySelectChanged(item, position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_install_package_manage, viewGroup, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public TextView timeView;
        public ImageButton checkButton;
        public LinearLayout checkLayout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            timeView = itemView.findViewById(R.id.txt_time);
            nameView = itemView.findViewById(R.id.txt_name);
            sizeView = itemView.findViewById(R.id.txt_size);
            checkButton = itemView.findViewById(R.id.check_select);
            checkLayout = itemView.findViewById(R.id.ll_check_select);
        }
    }

    private void notifySelectChanged(AppInfoBean item, int position) {
        if (null != selectListener) {
            // Sends the toggled value; the item is left unchanged until the listener sets
            // isSelect.
            selectListener.onItemCheckChanged(position, !item.isSelect);
        }
    }


    public void addItems(List<AppInfoBean> apps) {
        // A null list is ignored and nothing is redrawn; otherwise items are appended, so callers
        // clear first to replace.
        if (null != apps) {
            this.items.addAll(apps);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        // Does not notify; callers rely on the following addItems, which notifies even when it
        // adds an empty list.
        this.items.clear();
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }


    public void setOnItemCheckListener(OnItemCheckListener listener) {
        selectListener = listener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public static Drawable loadApkIcon(Context context, String apkFilePath) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // loadIcon resolves resources through these paths, so both are pointed at the archive
            // file itself.
            appInfo.sourceDir = apkFilePath;
            appInfo.publicSourceDir = apkFilePath;
            try {
                return appInfo.loadIcon(packageManager);
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
        // Used when the archive can't be parsed or loading its icon runs out of memory.
        return ResourceUtil.getDrawable(R.drawable.ic_apk_48);
    }

}
