/*
 * Feeds an expandable list of junk categories and draws each JunkItem row by its subtype. It wires
 * click and long-click listeners that open MarketDialog windows to show details, toggle selection,
 * delete files or add the entry to the JunkFilterStore ignore table. The listeners change item
 * states, sizes or membership directly on the shared groups list, then call refreshData, which can
 * prune emptied entries and then calls notifyDataSetChanged. Changes that affect totals also post
 * message 257 to the handler through sendRefreshMessage. Expanding a CacheGroup splices its
 * CacheFile children into the category's flat item list right after it, and getChildType gives
 * those rows their own layout.
 */
package app.junk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.MarketDialog;
import app.junk.JunkFilterStore;
import app.junk.model.ApkItem;
import app.junk.model.AppItem;
import app.junk.model.CacheFile;
import app.junk.model.CacheGroup;
import app.junk.model.CleanRule;
import app.junk.model.JunkCategory;
import app.junk.model.JunkItem;
import app.junk.model.ResidualItem;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.StorageUtils;
import app.util.UriUtils;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.junk.FileDetailsActivity;
import com.fennotix.clean.junk.FileDetailsActivityPaths;
import com.fennotix.clean.junk.mode.ITEMTYPE;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The adapter shows JunkCategory headers, each with a flat list of JunkItem rows. An expanded
 * CacheGroup's CacheFile rows are inserted into that same list as a third visual level. It mutates
 * the shared group list directly and reports selection changes through the handler.
 */
public class JunkExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used to build every MarketDialog, to read string resources and to start settings or detail
     * screens; each dialog is shown only while this activity is not finishing.
     */
    public Activity activity;
    /**
     * The caller's list is stored by reference and never copied, so every removal, size change and
     * state change made by the listeners below is visible to the code that passed it in.
     */
    public List<JunkCategory> groups;
    /**
     * Built from the application context, not the activity. Normal child rows and group headers
     * are inflated through it, while three-level rows are inflated by a separate inflater obtained
     * in getChildView.
     */
    public LayoutInflater inflater;
    /**
     * Receives the message built in sendRefreshMessage whenever a selection or deletion changes
     * the totals the caller shows; it is used without a null check, so the constructor needs a
     * non-null handler.
     */
    public Handler handler;
    /**
     * Each ignore-list action writes one row here through insertFilter, and the in-memory lists
     * are changed only when that call returns true.
     */
    public JunkFilterStore database;
    /**
     * URI scheme passed to Uri.fromParts so the application details settings screen opens for one
     * specific package.
     */
    public static final String PACKAGE_SCHEME = "package";
    /**
     * Has to equal the number of distinct values getChildType can return, which is two
     * (TYPE_NORMAL and TYPE_THREE_LEVEL); the list sizes its recycling pools from this count.
     */
    public final int TYPE_COUNT = 2;
    public final int TYPE_NORMAL = 0;
    public final int TYPE_THREE_LEVEL = 1;

    /**
     * @param activity activity
     * @param groups   数据源
     * @param handler  通知上级刷新重新计算垃圾尺寸
     */
    public JunkExpandableAdapter(Activity activity, List<JunkCategory> groups, Handler handler) {

        this.activity = activity;
        this.groups = groups;
        this.inflater = LayoutInflater.from(activity.getApplicationContext());
        this.handler = handler;
        // A new filter store is built for each adapter on the application context, so it does not
        // hold the activity.
        this.database = new JunkFilterStore(activity.getApplicationContext());
    }

    @Override
    public int getGroupCount() {

        // A null list is treated as having no categories, so the list shows as empty.
        if (null == groups)
            return 0;

        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only -1 is filtered here; any other out-of-range position makes groups.get throw, and
        // the catch below turns that into a count of zero.
        if (groupPosition == -1)
            return 0;
        try {
            if (groups == null || groups.size() == 0)
                return 0;
            if (groups.get(groupPosition).getItems() == null || groups.get(groupPosition).getItems().size() == 0)
                return 0;

        } catch (Exception e) {
            // Failures are logged at info level and reported as no children, so a bad position
            // never crashes layout.
            Log.i("JunkAdapter", e.toString());
            return 0;
        }
        // The count is the size of the flat item list, which includes spliced CacheFile rows;
        // expanding a CacheGroup with 3 files raises this number by 3 until it collapses again.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public int getChildTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        List<JunkItem> items = null;
        // The position is checked against both bounds before reading, so a bad group position
        // falls through to TYPE_NORMAL.
        if (groups != null && groupPosition < groups.size() && groupPosition > -1) {
            JunkCategory group = groups.get(groupPosition);
            items = group.getItems();
        }

        // The list recycles a convertView only into rows of the same type, and each holder fills
        // only the fields of its own layout.
        if (items != null && items.size() > 0 && items.get(childPosition) instanceof CacheFile) {
            // Any CacheFile in the flat list is a spliced third-level row and uses the three-level
            // layout; every other JunkItem subtype uses the normal child layout.
            return TYPE_THREE_LEVEL;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups == null)
            return null;
        // No bounds check here, so an out-of-range position throws from List.get.
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for a position past the end of either list; getChildView then returns a
        // null view instead of binding.
        if (groupPosition < groups.size()) {

            JunkCategory junkGroup = groups.get(groupPosition);

            if (null != junkGroup) {
                List<JunkItem> items = junkGroup.getItems();
                if (null != items && childPosition < items.size())
                    return items.get(childPosition);
            }
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not use them to
        // track rows across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id repeats across categories, since only childPosition is used.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        try {
            JunkCategory group = groups.get(groupPosition);

            if (convertView == null) {
                holder = new GroupViewHolder();

                // Inflated without a parent, so the layout_* attributes on the root of
                // junk_item_group are not applied to the header view.
                convertView = inflater.inflate(R.layout.junk_item_group, null);
                holder.headerName = (TextView) convertView.findViewById(R.id.header_name);
                holder.headerCount = (TextView) convertView.findViewById(R.id.header_count);
                holder.headerIcon = (ImageView) convertView.findViewById(R.id.header_icon);
                holder.headerCheck = (ImageView) convertView.findViewById(R.id.header_check);
                holder.headerCheckContainer = convertView.findViewById(R.id.vg_header_check);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            holder.headerName.setText(group.getTitle());
            holder.headerCount.setText(StorageUtils.formatFileSize(group.getSize()));
            // A new listener is set on every bind and holds the JunkCategory object itself, not
            // its position, so a recycled header never acts on an earlier category.
            holder.headerCheckContainer.setOnClickListener(createGroupCheckClick(group));

            // The arrow follows the list's own expanded flag, which is independent of
            // CacheGroup.expanded.
            if (isExpanded)
                holder.headerIcon.setImageResource(R.drawable.ic_arrow_up);
            else
                holder.headerIcon.setImageResource(R.drawable.ic_arrow_down);

            // The check icon is derived from the items each time, not from the category's stored
            // state, so it stays correct after any single item is toggled.
            holder.setCheckState(computeGroupState(group));
        } catch (Exception e) {
            // Any failure while binding is printed and swallowed; the view is still returned,
            // possibly without its new data.
            e.printStackTrace();
        }

        // Only the first header has no top padding; every later one gets 5dp above it, converted
        // to pixels for the current screen density.
        if (null != convertView) {
            if (groupPosition == 0)
                convertView.setPadding(0, 0, 0, 0);
            else
                convertView.setPadding(0, DensityUtils.dp2px(CleanApplication.appContext, 5.0F), 0, 0);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Returns null when getChild finds no item at this position.
        final JunkItem child = (JunkItem) getChild(groupPosition, childPosition);
        if (null == child)
            return null;

        // The type picks which layout is inflated and which holder fields exist, so only the
        // fields of that layout are non-null.
        final int childType = getChildType(groupPosition, childPosition);
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            if (childType == TYPE_NORMAL) {
                convertView = inflater.inflate(R.layout.junk_item_child, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.junk_name);
                holder.labelView = (TextView) convertView.findViewById(R.id.junk_label);
                holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
                holder.checkView = (ImageView) convertView.findViewById(R.id.junk_child_check);
                holder.checkContainer = convertView.findViewById(R.id.vg_junk_child_check);
                holder.iconView = (ImageView) convertView.findViewById(R.id.junk_icon);
                holder.iconSmallView = (ImageView) convertView.findViewById(R.id.junk_icon_small);
                holder.subscriptView = (FrameLayout) convertView.findViewById(R.id.junk_child_subscript);
                holder.layoutView = (LinearLayout) convertView.findViewById(R.id.junk_layout);
            } else if (childType == TYPE_THREE_LEVEL) {
                // Three-level rows use the junk_item_three_level layout, whose holder fills only
                // the threeLevel fields.
                convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.junk_item_three_level, parent, false);
                holder.threeLevelLayout = (LinearLayout) convertView.findViewById(R.id.ll_three);
                holder.threeLevelName = (TextView) convertView.findViewById(R.id.cache_type_name);
                holder.threeLevelSize = (TextView) convertView.findViewById(R.id.cache_type_size);
                holder.threeLevelIcon = (ImageView) convertView.findViewById(R.id.cache_type_icon);
                holder.threeLevelCheck = (ImageView) convertView.findViewById(R.id.cache_type_check);
            }

            // The holder is attached to the new view, so a recycled view of the same type reuses
            // its looked-up widgets without another findViewById.
            if (null != convertView)
                convertView.setTag(holder);
        } else
            holder = (ChildViewHolder) convertView.getTag();


        // These five subtypes share the normal layout: name, formatted size, check icon and
        // check-container click are bound the same way, and the per-type branches below set the
        // icon, label and row listeners.
        if (child instanceof CacheGroup || child instanceof ResidualItem || child instanceof ApkItem
                || child instanceof AppItem|| child instanceof CleanRule) {
            holder.nameView.setText((child).name);
            holder.sizeView.setText(StorageUtils.formatFileSize(child.size));
            holder.setCheckState(child.getState());
            // The check area toggles this item and receives the category position captured at bind
            // time; listeners are rebuilt on each bind, so positions refresh after
            // notifyDataSetChanged.
            holder.checkContainer.setOnClickListener(createItemCheckClick(child, groupPosition));
            if (child instanceof CacheGroup) {
                CacheGroup cacheGroup = (CacheGroup) child;
                // A tap on the row body expands or collapses the cache files, and a long press
                // offers the ignore list.
                holder.layoutView.setOnClickListener(createCacheExpandClick(cacheGroup, groupPosition, childPosition));
                holder.layoutView.setOnLongClickListener(createCacheLongClick(cacheGroup, groupPosition));
                holder.iconSmallView.setVisibility(View.GONE);

                if (!cacheGroup.expanded)
                    holder.subscriptView.setVisibility(View.GONE);
                else
                    holder.subscriptView.setVisibility(View.GONE);
                // The system cache entry is matched by this fixed package name and gets the
                // suggestion label instead of the group's own label.
                if ("com.android.system.cache".equals(cacheGroup.packageName)) {
                    holder.labelView.setText(R.string.junk_suggest_title);
                } else {
                    holder.sizeView.setText(StorageUtils.formatFileSize(child.size));
                    holder.labelView.setText(cacheGroup.label);
                }

                // 设置图标
                if ("com.android.system.cache".equals(cacheGroup.packageName)) {
                    holder.iconView.setImageResource(R.drawable.system_cache_icon);
                } else if ("adsdk".equals(cacheGroup.packageName)) {
                    holder.iconView.setImageResource(R.drawable.big_file_folder);
                } else {
                    // Looks the icon up from the installed package; if the lookup fails, null is
                    // set and the icon view is cleared.
                    Drawable d = loadAppIcon(cacheGroup.packageName);
                    holder.iconView.setImageDrawable(d);
                }
            } else if (child instanceof ResidualItem) {
                ResidualItem residual = (ResidualItem) child;
                holder.layoutView.setOnClickListener(createResidualClick(residual, groupPosition));
                holder.layoutView.setOnLongClickListener(createResidualLongClick(residual, groupPosition));
                holder.iconView.setImageResource(R.drawable.big_file_folder);
                holder.labelView.setText(R.string.junk_suggest_title);
                holder.iconSmallView.setVisibility(View.GONE);
                holder.subscriptView.setVisibility(View.GONE);
            } else if (child instanceof ApkItem) {
                holder.iconSmallView.setVisibility(View.GONE);
                holder.subscriptView.setVisibility(View.GONE);
                ApkItem apk = (ApkItem) child;
                holder.layoutView.setOnClickListener(createApkClick(apk, groupPosition));
                holder.layoutView.setOnLongClickListener(createApkLongClick(apk, groupPosition));
                // Appending an empty string turns a null path into the text "null", so the archive
                // lookup simply fails and no icon is shown.
                Drawable d = loadApkIcon(CleanApplication.appContext, apk.path + "");
                holder.iconView.setImageDrawable(d);
                String versionName = apk.versionName;
                int installStatus = apk.status;
                // 86400000 ms is 24 hours; an APK modified within the last day gets the
                // new-download label, filled with its version name and rendered as HTML.
                if ((System.currentTimeMillis() - apk.lastModified) < 86400000) {
                    holder.labelView.setText(Html.fromHtml(activity.getApplicationContext().getResources().getString(R.string.apk_new_download1, versionName)));
                } else {
                    // Older APKs are labelled by status: 0, 2 and 3 show the installed text plus
                    // version, 1 shows not installed plus version, and 4 shows the break text with
                    // no version; other values set no label here.
                    switch (installStatus) {
                        case 0:
                            holder.labelView.setText(activity.getResources().getString(R.string.apk_installed) + versionName);
                            break;
                        case 1:
                            holder.labelView.setText(activity.getResources().getString(R.string.apk_not_installed) + versionName);
                            break;
                        case 2:
                            holder.labelView.setText(activity.getResources().getString(R.string.apk_installed) + versionName);
                            break;
                        case 3:
                            holder.labelView.setText(activity.getResources().getString(R.string.apk_installed) + versionName);
                            break;
                        case 4:
                            holder.labelView.setText(activity.getResources().getString(R.string.apk_break));
                            break;
                    }
                }
            } else if (child instanceof AppItem) {
                AppItem ram = (AppItem) child;
                holder.layoutView.setOnClickListener(createRamClick(ram, groupPosition));
                holder.layoutView.setOnLongClickListener(createRamLongClick(ram));
                holder.subscriptView.setVisibility(View.GONE);
                // Category 0 and category 1 each get their own suggestion label, and the small
                // icon is hidden for both.
                if (ram.getInfo().category == 0) {
                    holder.labelView.setText(R.string.system_app_enable_clean);
                    holder.iconSmallView.setVisibility(View.GONE);
                } else if (ram.getInfo().category == 1) {
                    holder.labelView.setText(R.string.use_app_suggest_clean);
                    holder.iconSmallView.setVisibility(View.GONE);
                }
                // iconPath is passed as a package name, so the icon comes from the installed
                // application with that name.
                Drawable d = loadAppIcon(ram.getInfo().iconPath);
                holder.iconView.setImageDrawable(d);
            } else if (child instanceof CleanRule) {
                CleanRule cleanRule = (CleanRule) child;
                // Rule rows get no row listeners; clearing them stops a recycled row from keeping
                // the listeners of a previous item.
                holder.layoutView.setOnClickListener(null);
                holder.layoutView.setOnLongClickListener(null);
                holder.labelView.setText(cleanRule.label);
                holder.iconView.setImageResource(R.drawable.big_file_folder);
            }
        } else if (child instanceof CacheFile) {
            CacheFile cacheFile = (CacheFile) child;
            holder.threeLevelName.setText(cacheFile.name);
            holder.threeLevelSize.setText(StorageUtils.formatFileSize(cacheFile.size));

            // Kind 0 files show no check box and ignore taps and long presses; their icon is read
            // as an APK archive from the packageName text.
            if (cacheFile.kind == 0) {
                holder.threeLevelCheck.setVisibility(View.INVISIBLE);
                holder.threeLevelLayout.setOnClickListener(null);
                holder.threeLevelLayout.setOnLongClickListener(null);
                Drawable d = loadApkIcon(CleanApplication.appContext, cacheFile.packageName + "");
                holder.threeLevelIcon.setImageDrawable(d);
            } else {
                // Other kinds are checkable: the box is selected only for state 1, so a state-2
                // file shows unselected, and tap, long press and check each get their own
                // listener.
                holder.threeLevelCheck.setVisibility(View.VISIBLE);
                holder.threeLevelIcon.setImageResource(R.drawable.junk_app_logo_cache);
                holder.threeLevelCheck.setSelected(cacheFile.getState() == 1);
                holder.threeLevelLayout.setOnClickListener(createChildClick(cacheFile, groupPosition));
                holder.threeLevelLayout.setOnLongClickListener(createChildLongClick(cacheFile, groupPosition));
                holder.threeLevelCheck.setOnClickListener(createChildCheckClick(cacheFile, groupPosition, childPosition));
            }
        }

        return convertView;
    }

    /**
     * Reads the archive with getPackageArchiveInfo and returns its icon, or null when the file
     * cannot be parsed as a package.
     */
    public static Drawable loadApkIcon(Context context, String pathString) {
        PackageManager packageManager = context.getPackageManager();
        String archiveFilePath = pathString;
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Pointing both source directories at the archive lets loadIcon read the icon from the
            // file itself, since the package is not installed.
            appInfo.sourceDir = pathString;
            appInfo.publicSourceDir = pathString;

            try {
                return appInfo.loadIcon(packageManager);
            } catch (OutOfMemoryError e) {
                // A large icon can exhaust memory; the error is logged and null is returned
                // instead of failing the bind.
                Log.e("ApkIconLoader", e.toString());
            }
        }

        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // No child is selectable in the list's sense; every interaction goes through the listeners
        // set on views inside the row.
        return false;
    }

    /**
     * Returns the launcher icon of an installed package, or null if the package is missing or the
     * lookup throws.
     */
    private Drawable loadAppIcon(String packageName) {

        PackageManager pm = CleanApplication.appContext.getPackageManager();
        Drawable icon = null;

        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            icon = pm.getApplicationIcon(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return icon;
    }

    /**
     * Removes every ApkItem in the category whose path starts with the parent directory of
     * itemPath. For /sdcard/Download/a.apk the prefix is /sdcard/Download, which matches
     * /sdcard/Download/b.apk and also /sdcard/Downloads/c.apk, because the test compares plain
     * strings.
     */
    private void removeItemsInDir(String itemPath, int groupPosition) {
        if (TextUtils.isEmpty(itemPath))
            return;

        File itemFile = new File(itemPath);
        // Nothing is removed when the path is empty or the file no longer exists on disk.
        if (!itemFile.exists())
            return;

        String parent = itemFile.getParent();
        List<JunkItem> allItems = groups.get(groupPosition).getItems();
        List<JunkItem> needRemoves = new ArrayList<JunkItem>();
        for (JunkItem item : allItems) {
            if (item instanceof ApkItem) {
                ApkItem apk = (ApkItem) item;
                if (apk.path.startsWith(parent))
                    needRemoves.add(apk);
            }
        }
        // Matches are collected first and removed after the loop, because removing inside the
        // for-each loop would throw ConcurrentModificationException.
        allItems.removeAll(needRemoves);
    }

    /**
     * 通知上一级刷新界面重新计算缓存数据 尺寸
     */
    private void sendRefreshMessage() {
        // Message.obtain takes a message from the shared pool; what is set to 257 and nothing else
        // is attached, so the receiver must recompute sizes from the shared groups list.
        Message msg = Message.obtain();
        msg.what = 257;
        handler.sendMessage(msg);
    }

    // ------------------------------------------------------------- events:
    private void setGroupCheck(int state, JunkCategory group) {
        // Pushes one state onto every item of the category and, for a CacheGroup, onto each of its
        // CacheFile children as well, so expanded file rows match their group.
        if (group == null)
            return;

        List<JunkItem> items = group.getItems();
        if (items == null || items.size() <= 0)
            return;

        for (JunkItem item : items) {
            if (item instanceof CacheGroup) {
                List<CacheFile> caches = ((CacheGroup) item).children;
                if (caches != null && caches.size() > 0) {
                    for (CacheFile cacheItem : caches) {
                        cacheItem.setState(state);
                    }
                }
                item.setState(state);
            } else {
                item.setState(state);
            }
        }
    }

    /**
     * Returns the first CacheGroup in the category whose packageName equals the given one, or null
     * when none matches.
     */
    private CacheGroup findCacheItem(int groupPosition, String packageName) {
        List<JunkItem> allItems = groups.get(groupPosition).getItems();
        for (JunkItem item : allItems) {
            if (item instanceof CacheGroup) {
                CacheGroup cacheGroup = (CacheGroup) item;
                if (cacheGroup.packageName.equals(packageName))
                    return cacheGroup;
            }
        }
        return null;
    }

    // --------------------------------------------------------------- holders:
    @SuppressLint("NewApi")
    public static final class GroupViewHolder {

        public TextView headerName;
        public TextView headerCount;
        public ImageView headerIcon;
        public ImageView headerCheck;
        public View headerCheckContainer;

        /**
         * From API 11 on, the icon is driven by view states: 1 sets selected, 0 clears both flags,
         * and 2 sets activated while leaving selected as it was. Older devices swap in a drawable
         * for each state. Values other than 0, 1 and 2 change nothing.
         */
        public void setCheckState(int state) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (state == 1) {
                    headerCheck.setActivated(false);
                    headerCheck.setSelected(true);
                } else if (state == 0) {
                    headerCheck.setActivated(false);
                    headerCheck.setSelected(false);
                } else if (state == 2) {
                    headerCheck.setActivated(true);
                }
            } else {
                if (state == 1) {
                    headerCheck.setImageResource(R.drawable.item_check);
                } else if (state == 0) {
                    headerCheck.setImageResource(R.drawable.item_notcheck);
                } else if (state == 2) {
                    headerCheck.setImageResource(R.drawable.junk_checkbox_halfselect);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public static final class ChildViewHolder {
        public TextView nameView;
        public TextView labelView;
        public TextView sizeView;
        public ImageView checkView;
        public ImageView iconView;
        public ImageView iconSmallView;
        public FrameLayout subscriptView;
        public LinearLayout layoutView;
        public View checkContainer;
        public LinearLayout threeLevelLayout;
        public TextView threeLevelName;
        public TextView threeLevelSize;
        public ImageView threeLevelIcon;
        public ImageView threeLevelCheck;

        /**
         * Same mapping as the header holder, applied to checkView, which exists only in the normal
         * child layout.
         */
        public void setCheckState(int state) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (state == 1) {
                    checkView.setActivated(false);
                    checkView.setSelected(true);
                } else if (state == 0) {
                    checkView.setActivated(false);
                    checkView.setSelected(false);
                } else if (state == 2) {
                    checkView.setActivated(true);
                }
            } else {
                if (state == 1) {
                    checkView.setImageResource(R.drawable.item_check);
                } else if (state == 0) {
                    checkView.setImageResource(R.drawable.item_notcheck);
                } else if (state == 2) {
                    checkView.setImageResource(R.drawable.junk_checkbox_halfselect);
                }
            }
        }
    }

    // ----------------------------------------------- onClick:
    private View.OnClickListener createCacheExpandClick(final CacheGroup group, final int groupPosition, final int childPosition) {

        // Toggles a CacheGroup between collapsed and expanded by changing the flat item list
        // itself, which is what getChildrenCount and getChildType read.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (group == null)
                    return;

                // Positions are captured at bind time; this guard stops a click on a stale row
                // from reading past the end after categories were pruned.
                if (groupPosition >= groups.size()) {

                    return;
                }

                List<JunkItem> items = groups.get(groupPosition).getItems();
                JunkItem item = null;
                if (childPosition < items.size())
                    item = items.get(childPosition);

                if (item != null && item instanceof CacheGroup) {
                    List<CacheFile> children = ((CacheGroup) item).children;
                    // Collapsing removes the group's files from the flat list by equality.
                    // Expanding inserts them right after the group: a group at position 3 with 2
                    // files puts them at 4 and 5 and shifts later rows down by 2.
                    if (group.expanded) {
                        v.findViewById(R.id.junk_child_subscript).setVisibility(View.GONE);
                        group.expanded = false;
                        items.removeAll(children);
                    } else {
                        v.findViewById(R.id.junk_child_subscript).setVisibility(View.VISIBLE);
                        group.expanded = true;
                        if (children != null)
                            items.addAll(childPosition + 1, children);
                    }

                    // Only notifies the list; nothing is pruned, since expanding changes no sizes.
                    refreshData(false);
                }
            }
        };
    }

    private View.OnLongClickListener createCacheLongClick(CacheGroup group, int groupPosition) {
        return new CacheLongClick(this, group, groupPosition);
    }

    private View.OnClickListener createChildCheckClick(final CacheFile child, final int groupPosition, final int childPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (child == null) {
                    return;
                }

                // Toggles one cache file and then derives its CacheGroup's state from all sibling
                // files, so a group with one of two files checked becomes mixed (2).
                List<JunkItem> items = groups.get(groupPosition).getItems();
                if (child.getState() == 1) {
                    child.setState(0);
                    for (JunkItem item : items) {
                        if (item instanceof CacheGroup) {
                            CacheGroup cacheGroup = (CacheGroup) item;
                            if (cacheGroup.packageName.equals(child.packageName)) {
                                // Stops at the first CacheGroup with this package, the same one
                                // findCacheItem would return.
                                item.setState(computeCacheState(cacheGroup));
                                break;
                            }
                        }
                    }
                } else {
                    child.setState(1);
                    // findCacheItem returns null when no group matches, and the result is used
                    // without a check.
                    CacheGroup cacheGroup = findCacheItem(groupPosition, child.packageName);
                    cacheGroup.setState(computeCacheState(cacheGroup));
                }

                // Totals change with the selection, so the handler is told before the list
                // redraws.
                sendRefreshMessage();
                refreshData(false);
            }
        };
    }

    private View.OnLongClickListener createChildLongClick(final CacheFile child, final int groupPosition) {

        return new ChildLongClick(this, child, groupPosition);
    }

    /**
     * Long press on a cache file offers to add that file to the ignore list and, once stored,
     * drops it from the list and from the sizes.
     */
    public class ChildLongClick implements View.OnLongClickListener {

        private final JunkExpandableAdapter adapter;
        private final CacheFile child;
        private final int groupPosition;

        ChildLongClick(JunkExpandableAdapter adapter,
                       CacheFile child, int groupPosition) {

            this.adapter = adapter;
            this.child = child;
            this.groupPosition = groupPosition;
        }

        @Override
        public boolean onLongClick(View view) {
            if (child == null) {
                return false;
            }

            // The dialog holds the activity context; the inflated listener binds icon and name,
            // and the single button does the ignore action.
            final MarketDialog dialog = new MarketDialog(adapter.activity);
            dialog.setContentLayoutResource(R.layout.dia_add_trust2)
                    .setInflatedListener(new ChildDialogBinder(this))
                    .setSingleButtonResource(R.string.join_ignore_list, new ChildIgnoreClick(this, dialog));

            if (!adapter.activity.isFinishing()) {
                dialog.show();
            }
            // Returning false leaves the long press unconsumed, so Android may also deliver the
            // row's click when the finger is lifted.
            return false;
        }

        private class ChildIgnoreClick implements View.OnClickListener {

            private final ChildLongClick parent;
            private final MarketDialog dialog;

            ChildIgnoreClick(ChildLongClick parent, MarketDialog dialog) {

                this.parent = parent;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                dialog.cancel();
                ContentValues values = new ContentValues();
                // Both name and path columns get the file path.
                values.put("file_name", parent.child.path);
                values.put("file_path", parent.child.path);
                values.put("file_size", parent.child.size);
                // The type is stored as an enum ordinal, so the stored values depend on the
                // declaration order of ITEMTYPE.
                values.put("file_type", ITEMTYPE.CACHE.ordinal());
                boolean inserted = parent.adapter.database.insertFilter(values);
                if (inserted) {
                    // The file is removed from the category's flat list and, below, from its
                    // CacheGroup's own list, since each holds the file separately.
                    groups.get(parent.groupPosition).getItems().remove(parent.child);
                    CacheGroup group = parent.adapter.findCacheItem(parent.groupPosition, parent.child.packageName);
                    if (group != null) {
                        List<CacheFile> children = group.children;
                        if (children != null) {
                            children.remove(parent.child);
                            // The size is subtracted from both the CacheGroup and the JunkCategory,
                            // so the header totals match the remaining items.
                            group.size -= parent.child.size;
                        }
                    }
                    groups.get(parent.groupPosition).setSize(groups.get(parent.groupPosition).getSize() - parent.child.size);
                    // Pruning drops the CacheGroup if this was its last file, and the category if
                    // nothing is left.
                    parent.adapter.refreshData(true);
                }
            }
        }

        private class ChildDialogBinder implements MarketDialog.ViewInflatedListener {

            private final ChildLongClick parent;

            ChildDialogBinder(ChildLongClick parent) {

                this.parent = parent;
            }

            @Override
            public void onViewInflated(View v) {
                if (v == null) {
                    return;
                }

                ImageView iconView = (ImageView) v.findViewById(R.id.iv_icon);
                TextView nameView = (TextView) v.findViewById(R.id.tv_name);
                // The icon is loaded as an image URI built from the file's packageName text.
                iconView.setImageURI(UriUtils.fromPath(parent.child.packageName + ""));
                nameView.setText(parent.child.name);
            }
        }
    }

    private View.OnClickListener createRamClick(AppItem ram, int groupPosition) {
        return new AppItemClick(this, ram, groupPosition);
    }

    /**
     * Tap on a running-app row: shows its memory size in a dialog, with a settings link and a
     * button to toggle its check or drop it from the list.
     */
    public class AppItemClick implements View.OnClickListener {

        private final JunkExpandableAdapter adapter;
        private final AppItem app;
        private final int groupPosition;

        AppItemClick(JunkExpandableAdapter adapter,
                        AppItem app, int groupPosition) {

            this.adapter = adapter;
            this.app = app;
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View view) {
            if (app == null) {
                return;
            }

            // Category 0 apps get a check or uncheck button that reflects the current state; all
            // others get a clear button.
            int resId = R.string.clear;
            if (app.getInfo().category == 0) {
                resId = 1 == app.getState() ? R.string.not_checked : R.string.check;
            }

            final MarketDialog dialog = new MarketDialog(adapter.activity);
            dialog.setContentLayoutResource(R.layout.dialog_clean_ram2)
                    .setDialogTitle(app.name)
                    .setInflatedListener(new MarketDialog.ViewInflatedListener() {

                        @Override
                        public void onViewInflated(View v) {
                            if (v == null) {
                                return;
                            }

                            TextView tvSize = (TextView) v.findViewById(R.id.tv_ram_size);
                            TextView tvForceStop = (TextView) v.findViewById(R.id.tv_forced_stop);
                            if (app.getInfo().category == 0) {
                                // The force-stop link is hidden for category 0 apps, whose button
                                // only toggles the check.
                                tvForceStop.setVisibility(View.GONE);
                            }
                            tvSize.setText(StorageUtils.formatFileSize(app.size));
                            tvForceStop.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    try {
                                        // Opens the app details settings for the package with
                                        // request code 17; if that fails, it falls back to the
                                        // general settings screen, and a failure there is ignored.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts(PACKAGE_SCHEME, app.packageInfo.packageName, null));
                                        adapter.activity.startActivityForResult(intent, 17);
                                    } catch (Exception e) {
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        try {
                                            adapter.activity.startActivity(intent);
                                        } catch (Exception e2) {
                                        }
                                    }
                                }
                            });
                        }
                    })
                    .setDoubleButtonsResource(R.string.no_zh, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    }, resId, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            if (app.getInfo().category == 0) {
                                // XOR with 1 flips state 1 to 0 and state 0 to 1.
                                app.setState(app.getState() ^ 1);
                            } else {
                                // Clearing removes the app from the list and subtracts its size
                                // from the category total before the refresh prunes.
                                groups.get(groupPosition).getItems().remove(app);
                                groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - app.size);
                            }
                            adapter.refreshData(true);
                        }
                    });
            if (!adapter.activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Long press on an app row opens a dialog whose single button flips the app's check; the
     * button text is chosen from the state at the time the dialog opens.
     */
    private View.OnLongClickListener createRamLongClick(final AppItem ram) {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (ram == null) {
                    return true;
                }

                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setContentLayoutResource(R.layout.dia_add_trust2)
                        .setInflatedListener(new MarketDialog.ViewInflatedListener() {

                            @Override
                            public void onViewInflated(View v) {
                                if (v == null) {
                                    return;
                                }

                                ImageView iconView = (ImageView) v.findViewById(R.id.iv_icon);
                                TextView nameView = (TextView) v.findViewById(R.id.tv_name);
                                iconView.setImageURI(UriUtils.fromPath(ram.getInfo().iconPath + ""));
                                nameView.setText(ram.name);
                            }
                        })
                        .setSingleButton(
                                ram.getState() == 1 ? activity.getString(R.string.not_checked)
                                        : activity.getString(R.string.check),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                        ram.setState(ram.getState() ^ 1);
                                        JunkExpandableAdapter.this.refreshData(false);
                                    }
                                });

                if (!activity.isFinishing()) {
                    dialog.show();
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        };
    }

    private View.OnClickListener createApkClick(ApkItem apk, int groupPosition) {
        return new ApkClick(this, apk, groupPosition);
    }

    public class ApkClick implements View.OnClickListener {

        private final JunkExpandableAdapter adapter;
        private final ApkItem apk;
        private final int groupPosition;

        ApkClick(JunkExpandableAdapter adapter,
                 ApkItem apk, int groupPosition) {

            this.adapter = adapter;
            this.apk = apk;
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View view) {
            adapter.showApkDialog(apk, groupPosition);
        }
    }

    /**
     * Shows an APK's details. Clear removes it from the list, subtracts its size, notifies the
     * handler and prunes, and only then deletes the file in the background.
     */
    private void showApkDialog(final ApkItem apk, final int groupPosition) {
        if (apk == null)
            return;
        final String itemPath = apk.path;
        final MarketDialog dialog = new MarketDialog(this.activity);
        dialog.setContentLayoutResource(R.layout.dialog_clean2)

                .setTitleResource(R.string.apk_file)
                .setInflatedListener(new ApkDetailsBinder(this, dialog, itemPath, groupPosition, apk))
                .setDoubleButtonsResource(R.string.no_zh, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }, R.string.clear, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        groups.get(groupPosition).getItems().remove(apk);
                        groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - apk.size);
                        sendRefreshMessage();
                        refreshData(true);
                        // The path was captured when the dialog was built, so the deletion targets
                        // the same file that was shown even after the list changed.
                        StorageUtils.deleteFileAsync(new File(itemPath));
                    }
                });

        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * Fills the APK section of the shared dialog_clean2 layout with size, version, date and path.
     */
    public class ApkDetailsBinder implements MarketDialog.ViewInflatedListener {

        private final JunkExpandableAdapter adapter;
        private final MarketDialog dialog;
        private final String path;
        private final int position;
        private final ApkItem apk;

        ApkDetailsBinder(JunkExpandableAdapter adapter, MarketDialog dialog,
                         String path, int position, ApkItem apk) {

            this.adapter = adapter;
            this.dialog = dialog;
            this.path = path;
            this.position = position;
            this.apk = apk;
        }

        @Override
        public void onViewInflated(View v) {
            if (v == null) {
                return;
            }

            // dialog_clean2 has two sections; the APK view uses ll and hides rl, while the
            // residual and cache-file dialogs do the opposite.
            v.findViewById(R.id.rl).setVisibility(View.GONE);
            v.findViewById(R.id.ll).setVisibility(View.VISIBLE);

            TextView sizeView = (TextView) v.findViewById(R.id.tv_file_size);
            TextView versionView = (TextView) v.findViewById(R.id.tv_version);
            TextView dateView = (TextView) v.findViewById(R.id.tv_date);
            TextView pathView = (TextView) v.findViewById(R.id.tv_path);
            TextView detailsView = (TextView) v.findViewById(R.id.tv_go_details);
            // The details link starts hidden, yet its listener is attached, so making the view
            // visible is enough to enable the directory ignore action.
            detailsView.setVisibility(View.GONE);
            detailsView.setOnClickListener(new ApkDetailsClick(this));
            sizeView.setText(StorageUtils.formatFileSize(apk.size));
            versionView.setText(apk.versionName);
            dateView.setText(DateUtils.formatDate(apk.lastModified));
            pathView.setText(path);
        }

        /**
         * Adds the APK's whole parent directory to the ignore list with the APKFILE type, then
         * removes every listed APK under that directory.
         */
        public class ApkDetailsClick implements View.OnClickListener {

            private final ApkDetailsBinder binder;

            ApkDetailsClick(ApkDetailsBinder binder) {

                this.binder = binder;
            }

            @Override
            public void onClick(View v) {
                binder.dialog.cancel();
                File itemFile = new File(binder.path);
                // The filter row is written only if the APK still exists; removeItemsInDir makes
                // the same check, so a missing file changes nothing except the prune.
                if (itemFile.exists()) {
                    String parent = itemFile.getParent();
                    ContentValues values = new ContentValues();
                    values.put("file_name", parent);
                    values.put("file_path", parent);
                    values.put("file_type", ITEMTYPE.APKFILE.ordinal());
                    binder.adapter.database.insertFilter(values);
                }
                binder.adapter.removeItemsInDir(binder.path, binder.position);
                // Pruning drops the category once every APK in it is gone.
                binder.adapter.refreshData(true);
            }
        }
    }

    /**
     * @param prune 刷新方式有两种
     *             1.false 仅仅只是刷新checkBox ，因为缓存数据或是其他列表选中状态发送改变，父标题也要跟着发送改变
     *             2.true 先移除没有子项的分组和没有缓存文件的缓存项，再刷新整体界面
     */
    public void refreshData(boolean prune) {

        if (prune) {
            Iterator<JunkCategory> iterator = groups.iterator();
            while (iterator.hasNext()) {

                JunkCategory group = iterator.next();

                // A category whose item list is null or empty is removed outright.
                if (null != group.getItems() && group.getItems().size() != 0) {
                    List<JunkItem> items = group.getItems();
                    for (JunkItem item : items) {
                        if (item instanceof CacheGroup) {
                            List<CacheFile> children = ((CacheGroup) item).children;
                            if (children == null || children.size() == 0) {
                                // Removing an element inside a for-each loop makes the next
                                // iteration throw ConcurrentModificationException, so the loop
                                // breaks right after the removal. As a result, at most one empty
                                // CacheGroup is pruned per JunkCategory on each call. A JunkCategory
                                // left with no items is then removed as well.
                                items.remove(item);
                                if (items.isEmpty()) {
                                    iterator.remove();
                                }
                                break;
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                } else
                    iterator.remove();
            }
        }

        // Runs in both modes, so every visible row and header is rebound and rebuilds its
        // listeners with current positions.
        notifyDataSetChanged();
    }

    /**
     * Returns 1 when every item is checked, 0 when every item is unchecked, and 2 when states
     * differ: [1,1,0] gives 2 and [0,0] gives 0. A first item in state 2 gives 2 at once, and a
     * null or empty list gives 0.
     */
    private int computeGroupState(JunkCategory group) {
        if (group == null) {
            return 0;
        }

        List<JunkItem> items = group.getItems();
        if (items == null || items.size() == 0) {
            return 0;
        }

        // The first item sets the expected state, and the loop returns 2 at the first item that
        // differs.
        JunkItem item = items.get(0);
        if (item.getState() == 1) {
            for (JunkItem other : items) {
                if (1 != other.getState()) {
                    return 2;
                }
            }
            return 1;
        } else if (item.getState() == 0) {
            for (JunkItem other : items) {
                if (other.getState() != 0) {

                    return 2;
                }
            }
            return 0;
        } else if (2 == item.getState()) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Same rule as computeGroupState, applied to a CacheGroup's children: all 1 gives 1, all 0
     * gives 0, mixed gives 2, and no children gives 0.
     */
    private int computeCacheState(CacheGroup group) {
        if (group == null) {
            return 0;
        }

        List<CacheFile> children = group.children;
        if (children == null || children.size() == 0) {
            return 0;
        }

        CacheFile item = children.get(0);
        if (item.getState() == 1) {
            for (JunkItem other : children) {
                if (1 != other.getState()) {
                    return 2;
                }
            }
            return 1;
        } else if (item.getState() == 0) {
            for (JunkItem other : children) {
                if (other.getState() != 0) {
                    return 2;
                }
            }
            return 0;
        } else if (2 == item.getState()) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Toggles one item from the check area: state 1 becomes 0 and any other state becomes 1.
     */
    private View.OnClickListener createItemCheckClick(final JunkItem item, final int groupPosition) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (item == null)
                    return;

                if (item.getState() == 1) {
                    // Unchecking any item also marks the whole JunkCategory as unchecked. Checking
                    // an item stores the group's state computed from its items.
                    groups.get(groupPosition).setState(0);
                    // For a CacheGroup the new state is pushed to every file, so expanded file
                    // rows and the group's own box agree.
                    if (item instanceof CacheGroup) {
                        item.setState(0);
                        List<CacheFile> children = ((CacheGroup) item).children;
                        if (children != null) {
                            for (CacheFile cacheFile : children) {
                                cacheFile.setState(0);
                            }
                        }
                    } else {
                        item.setState(0);
                    }
                } else {
                    if (item instanceof CacheGroup) {
                        item.setState(1);
                        List<CacheFile> children = ((CacheGroup) item).children;
                        if (children != null) {
                            for (CacheFile cacheFile : children) {
                                cacheFile.setState(1);
                            }
                        }
                    } else {
                        item.setState(1);
                    }
                    // After checking, the category's stored state is recomputed from all its
                    // items, so it becomes 1 only when the last unchecked item is checked.
                    groups.get(groupPosition).setState(computeGroupState(groups.get(groupPosition)));
                }

                // Redraws first, then tells the handler to recompute the totals.
                refreshData(false);
                sendRefreshMessage();
            }
        };
    }

    private View.OnClickListener createResidualClick(ResidualItem residual, int groupPosition) {

        return new ResidualDialogClick(this, residual, groupPosition);
    }

    /**
     * Tap on a residual row opens its detail and clear dialog.
     */
    public class ResidualDialogClick implements View.OnClickListener {

        private final JunkExpandableAdapter adapter;
        private final ResidualItem residual;
        private final int groupPosition;

        ResidualDialogClick(JunkExpandableAdapter adapter,
                            ResidualItem residual, int groupPosition) {

            this.adapter = adapter;
            this.residual = residual;
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View view) {
            adapter.showResidualDialog(residual, groupPosition);
        }
    }

    /**
     * Long press on an APK offers to add its path to the ignore list with the APKFILE type; once
     * stored, the item is removed and the list pruned.
     */
    private View.OnLongClickListener createApkLongClick(final ApkItem apk, final int groupPosition) {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (apk == null) {
                    return true;
                }

                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setContentLayoutResource(R.layout.dia_add_trust2)
                        .setInflatedListener(new MarketDialog.ViewInflatedListener() {

                            @Override
                            public void onViewInflated(View v) {
                                if (v == null) {
                                    return;
                                }

                                ImageView iconView = (ImageView) v.findViewById(R.id.iv_icon);
                                TextView nameView = (TextView) v.findViewById(R.id.tv_name);
                                // The dialog icon is loaded as an image URI built from the APK
                                // path.
                                iconView.setImageURI(UriUtils.fromPath((apk.path) + ""));
                                nameView.setText(apk.name);
                            }
                        })
                        .setSingleButtonResource(R.string.join_ignore_list, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                ContentValues values = new ContentValues();
                                values.put("file_name", apk.path);
                                values.put("file_path", apk.path);
                                values.put("file_size", apk.size);
                                values.put("file_type", ITEMTYPE.APKFILE.ordinal());
                                boolean inserted = database.insertFilter(values);
                                if (inserted) {
                                    groups.get(groupPosition).getItems().remove(apk);
                                    refreshData(true);
                                }
                            }
                        });

                if (!activity.isFinishing()) {
                    dialog.show();
                }
                // Consumes the long press, so no click follows.
                return true;
            }
        };
    }

    /**
     * Long press on a residual entry offers the ignore list; only the first of its paths is stored
     * as the file path, under the REMAIN type.
     */
    private View.OnLongClickListener createResidualLongClick(final ResidualItem residual, final int groupPosition) {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (residual == null) {
                    return false;
                }

                final MarketDialog dialog = new MarketDialog(activity);
                dialog.setContentLayoutResource(R.layout.dia_add_trust2)
                        .setInflatedListener(new MarketDialog.ViewInflatedListener() {

                            @Override
                            public void onViewInflated(View v) {
                                if (v == null) {
                                    return;
                                }

                                ImageView iconView = (ImageView) v.findViewById(R.id.iv_icon);
                                TextView nameView = (TextView) v.findViewById(R.id.tv_name);
                                iconView.setImageResource(R.drawable.big_file_folder);
                                nameView.setText(residual.name);
                            }
                        })
                        .setSingleButtonResource(R.string.join_ignore_list, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                ContentValues values = new ContentValues();
                                values.put("file_name", residual.name);
                                values.put("file_path", residual.paths.get(0));
                                values.put("file_size", residual.size);
                                values.put("file_type", ITEMTYPE.REMAIN.ordinal());
                                boolean inserted = database.insertFilter(values);
                                if (inserted) {
                                    groups.get(groupPosition).getItems().remove(residual);
                                    refreshData(true);
                                }
                            }
                        });

                if (!activity.isFinishing()) {
                    dialog.show();
                }
                // Returns false, leaving the long press unconsumed, so Android may also deliver
                // the row's click on release.
                return false;
            }
        };
    }

    /**
     * Shows a residual entry's message, size and file count. Clear removes it from the list,
     * notifies the handler, prunes and then deletes all of its paths in the background.
     */
    private void showResidualDialog(final ResidualItem residual, final int groupPosition) {
        if (residual == null) {
            return;
        }
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setContentLayoutResource(R.layout.dialog_clean2)
                .setTitleResource(R.string.header_residual)
                .setInflatedListener(new MarketDialog.ViewInflatedListener() {

                    @Override
                    public void onViewInflated(View v) {
                        if (v == null) {
                            return;
                        }

                        v.findViewById(R.id.rl).setVisibility(View.VISIBLE);
                        v.findViewById(R.id.ll).setVisibility(View.GONE);
                        TextView messageView = (TextView) v.findViewById(R.id.dialog_message);
                        TextView sizeView = (TextView) v.findViewById(R.id.dialog_size);
                        TextView clickView = (TextView) v.findViewById(R.id.dialogcheckbox);
                        clickView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Hands every path to the list screen as a string array extra.
                                Intent intent = new Intent(activity, FileDetailsActivityPaths.class);
                                intent.putExtra("title_name", residual.name);
                                // This cast requires residual.paths to be an ArrayList; any other
                                // List type throws ClassCastException here.
                                intent.putStringArrayListExtra("dirs", (ArrayList<String>) residual.paths);
                                activity.startActivity(intent);
                            }
                        });
                        // An empty name falls back to the default suggestion text.
                        String message = residual.name;
                        if (!TextUtils.isEmpty(message)) {
                            messageView.setText(message);
                        } else {
                            messageView.setText(activity.getString(R.string.clean_suggest_default));
                        }

                        sizeView.setText(activity.getString(R.string.size_format, StorageUtils.formatFileSize(residual.size)));
                        // The count shown is the number of paths in the entry, rendered as HTML.
                        clickView.setText(Html.fromHtml(activity.getString(R.string.contain_number_file, residual.paths.size())));
                    }
                })
                .setDoubleButtonsResource(R.string.no_zh, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }, R.string.clear, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        groups.get(groupPosition).getItems().remove(residual);
                        sendRefreshMessage();
                        refreshData(true);
                        // All paths are deleted in the background after the list has already been
                        // updated.
                        StorageUtils.deleteFilesAsync(residual.paths);
                    }
                });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Header check: applies one state to the whole category and its cache files.
     */
    private View.OnClickListener createGroupCheckClick(final JunkCategory group) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (group == null)
                    return;

                try {
                    // Starts from the state the header shows: a fully checked group unchecks,
                    // any other checks. The new state is pushed down to every item by setGroupCheck.
                    int state = computeGroupState(group) == 1 ? 0 : 1;
                    group.setState(state);
                    setGroupCheck(state, group);
                    sendRefreshMessage();
                    refreshData(false);
                } catch (Throwable t) {
                    // Any error is printed and swallowed so a header tap never crashes the screen.
                    t.printStackTrace();
                }
            }
        };
    }

    private View.OnClickListener createChildClick(CacheFile child, int groupPosition) {
        return new ChildClick(this, child, groupPosition);
    }

    /**
     * Tap on a checkable cache file opens a dialog with its tip, size and file count, plus cancel
     * and clear buttons.
     */
    public class ChildClick implements View.OnClickListener {

        private final JunkExpandableAdapter adapter;
        private final CacheFile child;
        private final int groupPosition;

        ChildClick(JunkExpandableAdapter adapter,
                   CacheFile child, int groupPosition) {

            this.adapter = adapter;
            this.child = child;
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View view) {
            if (child == null) {
                return;
            }

            final MarketDialog dialog = new MarketDialog(adapter.activity);
            // The dialog title is the file's name, and both buttons get the dialog so they can
            // close it.
            dialog.setContentLayoutResource(R.layout.dialog_clean2)
                    .setDialogTitle(child.name)
                    .setInflatedListener(new ChildDetailsBinder(this))
                    .setDoubleButtonsResource(R.string.no_zh, new ChildCancelClick(this, dialog),
                            R.string.clear, new ChildDeleteClick(this, dialog));

            if (!adapter.activity.isFinishing()) {
                dialog.show();
            }
        }

        private class ChildCancelClick implements View.OnClickListener {

            private final ChildClick parent;
            private final MarketDialog dialog;

            ChildCancelClick(ChildClick parent, MarketDialog dialog) {

                this.parent = parent;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        }

        private class ChildDeleteClick implements View.OnClickListener {

            private final ChildClick parent;
            private final MarketDialog dialog;

            ChildDeleteClick(ChildClick parent, MarketDialog dialog) {

                this.parent = parent;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                dialog.cancel();
                // The file is removed from the flat list and from its CacheGroup. Sizes on the
                // CacheGroup and the JunkCategory are reduced by the file size before the file is
                // deleted in the background.
                JunkExpandableAdapter.this.groups.get(parent.groupPosition).getItems().remove(parent.child);
                CacheGroup group = parent.adapter.findCacheItem(parent.groupPosition, parent.child.packageName);
                // A missing CacheGroup is caught here, so the flat list and the JunkCategory size
                // are still updated.
                try {
                    group.children.remove(parent.child);
                    group.size -= parent.child.size;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JunkExpandableAdapter.this.groups.get(parent.groupPosition).setSize(JunkExpandableAdapter.this.groups.get(parent.groupPosition).getSize() - parent.child.size);
                parent.adapter.refreshData(true);
                // The file at the child's path is deleted in the background after all lists and
                // sizes were updated.
                StorageUtils.deleteFileAsync(new File(parent.child.path));
            }
        }

        /**
         * Fills the message section of dialog_clean2 and hides the APK section.
         */
        private class ChildDetailsBinder implements MarketDialog.ViewInflatedListener {

            private final ChildClick parent;

            ChildDetailsBinder(ChildClick parent) {

                this.parent = parent;
            }

            @Override
            public void onViewInflated(View v) {
                if (v == null) {
                    return;
                }

                v.findViewById(R.id.rl).setVisibility(View.VISIBLE);
                v.findViewById(R.id.ll).setVisibility(View.GONE);
                TextView messageView = (TextView) v.findViewById(R.id.dialog_message);
                TextView sizeView = (TextView) v.findViewById(R.id.dialog_size);
                TextView clickView = (TextView) v.findViewById(R.id.dialogcheckbox);
                clickView.setOnClickListener(new ChildDetailsClick(this));
                // The file's tip is used when present; otherwise the default suggestion text is
                // shown.
                String message = parent.child.tip;
                if (!TextUtils.isEmpty(message)) {
                    messageView.setText(message);
                } else {
                    messageView.setText(parent.adapter.activity.getString(R.string.clean_suggest_default));
                }

                sizeView.setText(parent.adapter.activity.getString(R.string.size_format, StorageUtils.formatFileSize(parent.child.size)));
                // Files under the child's path are counted on the calling thread while the dialog
                // inflates, so a large directory delays the dialog.
                clickView.setText(Html.fromHtml(parent.adapter.activity.getString(R.string.contain_number_file, StorageUtils.countFilesInDirectory(parent.child.path))));
            }

            private class ChildDetailsClick implements View.OnClickListener {

                private final ChildDetailsBinder binder;

                ChildDetailsClick(ChildDetailsBinder binder) {

                    this.binder = binder;
                }

                @Override
                public void onClick(View view) {
                    // Opens the file list screen for this single directory, titled with the file's
                    // name.
                    Intent intent = new Intent(binder.parent.adapter.activity, FileDetailsActivity.class);
                    intent.putExtra("title_name", binder.parent.child.name);
                    intent.putExtra("dir", binder.parent.child.path);
                    binder.parent.adapter.activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Long press on a CacheGroup offers to ignore that app's cache as a whole.
     */
    public class CacheLongClick implements View.OnLongClickListener {

        private final JunkExpandableAdapter adapter;
        private final CacheGroup group;
        private final int position;

        CacheLongClick(JunkExpandableAdapter adapter, CacheGroup group, int position) {

            this.adapter = adapter;
            this.group = group;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            if (group == null)
                return true;

            MarketDialog dialog = new MarketDialog(adapter.activity);
            dialog.setContentLayoutResource(R.layout.dia_add_trust2)
                    .setInflatedListener(new CacheDialogBinder(this))
                    .setSingleButtonResource(R.string.join_ignore_list, new CacheIgnoreClick(this, dialog));
            if (!adapter.activity.isFinishing()) {
                dialog.show();
            }
            // Consumes the long press, so the expand click does not also fire.
            return true;
        }

        private class CacheIgnoreClick implements View.OnClickListener {

            private final CacheLongClick parent;
            private final MarketDialog dialog;

            CacheIgnoreClick(CacheLongClick parent, MarketDialog dialog) {

                this.parent = parent;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                dialog.cancel();
                ContentValues values = new ContentValues();
                values.put("file_name", parent.group.name);
                // The file_path column receives the package name, not a file path, under the CACHE
                // type.
                values.put("file_path", parent.group.packageName);
                values.put("file_size", parent.group.size);
                values.put("file_type", ITEMTYPE.CACHE.ordinal());
                boolean inserted = parent.adapter.database.insertFilter(values);
                if (inserted) {
                    // An expanded group's files sit in the flat list, so they are removed first; a
                    // null children list makes removeAll throw, and that is ignored.
                    if (parent.group.expanded) {
                        try {
                            JunkExpandableAdapter.this.groups.get(parent.position).getItems().removeAll(parent.group.children);
                        } catch (Exception e) {
                        }
                    }
                    JunkExpandableAdapter.this.groups.get(parent.position).getItems().remove(parent.group);
                    // Pruning also removes the category if the group was its last item.
                    parent.adapter.refreshData(true);
                }
            }
        }

        private class CacheDialogBinder implements MarketDialog.ViewInflatedListener {

            private final CacheLongClick parent;

            CacheDialogBinder(CacheLongClick parent) {

                this.parent = parent;
            }

            @Override
            public void onViewInflated(View v) {
                if (v == null) {
                    return;
                }

                ImageView iconView = (ImageView) v.findViewById(R.id.iv_icon);
                TextView nameView = (TextView) v.findViewById(R.id.tv_name);
                nameView.setText(parent.group.name);
                // The icon is loaded as an image URI built from the package name text.
                iconView.setImageURI(UriUtils.fromPath(parent.group.packageName + ""));
            }
        }
    }
}
