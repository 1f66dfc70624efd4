/*
 * Backs an expandable list in which each Segment is a group header and each of its Blocks is a
 * file row showing the file's base name, formatted size, an extension-based icon and a check mark.
 * Row taps and the header's select-all button don't change the Blocks here; they call
 * ExportPresenter.toggleItem or selectItems and then notifyDataSetChanged, so every visible row
 * re-reads each Block's flagged field. Expanding and collapsing a group is written into
 * Segment.setHidden, which getGroupView reads to pick the header arrow. The adapter keeps the
 * caller's list reference, and setGroups swaps in a new one. The icon table is built once in the
 * constructor and read for every child row.
 */
package app.clean.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;

import app.clean.export.ExportPresenter;
import app.clean.qq.cache.QqFileTypes;
import app.download.Block;
import app.download.Segment;
import app.util.SizeFormatter;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.tencent.view.TencentDetailActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Implementing TencentDetailActivity.ItemListener gives a host screen the setGroups entry point to
 * replace the data.
 */
public class ReceivedFileAdapter extends BaseExpandableListAdapter implements View.OnClickListener, TencentDetailActivity.ItemListener {


    /**
     * Indexed by group position, and getGroupId returns that same position. Because hasStableIds
     * is false, the list does not expect ids to survive a data change.
     */
    public List<Segment> groups;
    public LayoutInflater inflater;
    /**
     * Keys are String.hashCode() of a lower-case extension with its leading dot, and values are
     * drawable ids; initTypeIcons fills the table.
     */
    public SparseArrayCompat<Integer> typeIcons;
    public Resources resources;
    public ExportPresenter presenter;

    public ReceivedFileAdapter(List<Segment> groups, ExportPresenter presenter) {

        this.groups = groups;
        this.presenter = presenter;
        // Both the inflater and the resources come from the static CleanApplication.appContext, so
        // the constructor takes no Context argument.
        inflater = LayoutInflater.from(CleanApplication.appContext);
        resources = CleanApplication.appContext.getResources();
        // Must run before any child row is bound, because iconForFile reads typeIcons.
        initTypeIcons();
    }


    @Override
    public Block getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when the group is missing, has no block list, or
        // childPosition is past the end of its blocks.
        Segment group = getGroup(groupPosition);
        if (group != null) {
            List<Block> children = group.getBlocks();
            if (children != null && childPosition < children.size()) {
                return children.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // The id is unique only within a group; for example, child 0 of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable through the list's own child-click path; taps reach the
        // OnClickListener that getChildView sets on each row.
        return false;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        int count = 0;
        // Yields 0 for a position past the end or for a group whose block list is null.
        if (groupPosition < groups.size()) {
            Segment group = groups.get(groupPosition);
            List<Block> list = group.getBlocks();
            if (list != null)
                count = list.size();
        }
        return count;
    }

    @Override
    public Segment getGroup(final int groupPosition) {
        if (groupPosition < groups.size())
            return groups.get(groupPosition);
        return null;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list shows nothing.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildHolder viewHolder;
        // A fresh row is inflated once and its holder is stored as the plain view tag; a recycled
        // row gets its holder back from that tag.
        if (convertView == null) {
            viewHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.qq_received_file_item, parent, false);

            viewHolder.checkBox = convertView.findViewById(R.id.cb_checked);
            viewHolder.iconView = convertView.findViewById(R.id.iv_pic);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.sizeView = convertView.findViewById(R.id.tv_size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildHolder) convertView.getTag();
        }
        Segment group = getGroup(groupPosition);
        if (group != null) {
            List<Block> children = group.getBlocks();
            // If the block no longer exists, the view is returned without being rebound, so it
            // still shows whatever it displayed before.
            if (children == null || childPosition >= children.size()) return convertView;
            Block fileInfo = children.get(childPosition);
            viewHolder.sizeView.setText(SizeFormatter.formatSize(fileInfo.size));
            // Shows only the text after the last separator, e.g. "/sdcard/a/b.txt" becomes
            // "b.txt". A name with no separator, or one ending in a separator, is shown in full.
            int index = fileInfo.name.lastIndexOf(File.separator);
            String name;
            if (index != -1 && index != fileInfo.name.length() - 1) {
                name = fileInfo.name.substring(index + 1);
            } else {
                name = fileInfo.name;
            }
            viewHolder.nameView.setText(name);
            // The icon is looked up from the full path, not the trimmed name, so a dot in a
            // directory counts. For example, "/x.y/file" gives the extension ".y/file", which is
            // not in the table, so it falls back to the unknown icon.
            viewHolder.iconView.setImageResource(iconForFile(fileInfo.name));
            // The Block is stored under the R.id.item_index key, apart from the holder tag, so
            // onClick can find it without disturbing the holder.
            convertView.setTag(R.id.item_index, fileInfo);
            convertView.setOnClickListener(this);
            // The check mark is set on every bind because a recycled row still carries the
            // previous file's state.
            viewHolder.checkBox.setChecked(fileInfo.flagged);
        }
        return convertView;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder viewHolder;
        final Segment group = getGroup(groupPosition);
        if (convertView == null) {
            viewHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.wechat_group_view, parent, false);
            viewHolder.timeView = convertView.findViewById(R.id.tv_time);
            viewHolder.headerIcon = convertView.findViewById(R.id.header_icon);
            viewHolder.sizeView = convertView.findViewById(R.id.tv_size);
            viewHolder.statusView = convertView.findViewById(R.id.cb_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupHolder) convertView.getTag();
        }

        if (group != null) {
            viewHolder.timeView.setText(group.getName());
            viewHolder.sizeView.setText(SizeFormatter.formatSize(group.getSize()));
            //头部图标
            if (group.isHidden()) {
                // This branch runs while the group is expanded, because onGroupExpanded sets
                // hidden to true; a collapsed group shows the up arrow.
                viewHolder.headerIcon.setImageResource(R.drawable.ic_arrow_down);
            } else {
                viewHolder.headerIcon.setImageResource(R.drawable.ic_arrow_up);
            }
            // allChecked is captured at bind time. A click sets every block in the group to its
            // opposite, then redraws so the header re-reads the state.
            final boolean allChecked = allSelected(group.getBlocks());
            if (allChecked) {
                viewHolder.statusView.setSelected(true);
            } else {
                viewHolder.statusView.setSelected(false);
            }
            //全选按钮
            viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a null or empty block list, allChecked is false, so a tap asks the
                    // presenter to select the whole list.
                    presenter.selectItems(group.getBlocks(),!allChecked);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Null entries are skipped, so [flagged, null, flagged] counts as all selected. An empty or
     * null list is never all selected.
     */
    private boolean allSelected(List<Block> blocks) {
        if (blocks == null || blocks.size() == 0) return false;
        for (Block block : blocks) {
            if (block != null && !block.flagged) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            Object tag = v.getTag(R.id.item_index);
            if (tag != null && tag instanceof Block) {
                presenter.toggleItem((Block) tag);
                notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Collapsing clears the hidden flag and expanding sets it, the reverse of what the name
        // suggests; getGroupView picks the arrow from this flag.
        super.onGroupCollapsed(groupPosition);
        Segment group = getGroup(groupPosition);
        if (group != null) {
            group.setHidden(false);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        Segment group = getGroup(groupPosition);
        if (group != null) {
            group.setHidden(true);
        }
    }

    // keys are the hash codes of the lower-case extensions including the dot
    private void initTypeIcons() {
        typeIcons = new SparseArrayCompat<>();
        // Later puts with an equal key replace earlier ones, so an extension that also appears in
        // a QqFileTypes list takes that list's icon.
        typeIcons.put(".wps".hashCode(), R.drawable.file_management_word_type_wps);//wps文档
        typeIcons.put(".txt".hashCode(), R.drawable.file_management_word_type_txt);
        typeIcons.put(".pdf".hashCode(), R.drawable.file_management_word_type_pdf);
        typeIcons.put(".html".hashCode(), R.drawable.file_management_word_type_html);//html
        typeIcons.put(".ebk3".hashCode(), R.drawable.file_management_word_type_ebk3);//ebk3
        typeIcons.put(".csv".hashCode(),R.drawable.received_csv);
        typeIcons.put(".apk".hashCode(),R.drawable.received_apk);
        typeIcons.put(".exe".hashCode(),R.drawable.received_exe);
        // An entry matches only if it has the form iconForFile looks up: a leading dot and all
        // lower case.
        for (String ext : QqFileTypes.WORD_EXTS) {
            typeIcons.put(ext.hashCode(), R.drawable.file_management_word_type_doc);// word
        }
        for (String ext : QqFileTypes.XLS_EXTS) {//xls
            typeIcons.put(ext.hashCode(), R.drawable.file_management_word_type_xls);
        }
        for (String ext : QqFileTypes.PPT_EXTS) {//ppt
            typeIcons.put(ext.hashCode(), R.drawable.file_management_word_type_ppt);
        }
        for (String ext : QqFileTypes.IMAGE_EXTS) {//image
            typeIcons.put(ext.hashCode(), R.drawable.received_pic);
        }
        for (String ext : QqFileTypes.MP3_EXTS) {//mp3
            typeIcons.put(ext.hashCode(), R.drawable.received_music);
        }
        for (String ext : QqFileTypes.VIDEO_EXTS) {//video
            typeIcons.put(ext.hashCode(), R.drawable.received_video);
        }
        for (String ext : QqFileTypes.ARCHIVE_EXTS) {
            typeIcons.put(ext.hashCode(), R.drawable.file_management_compress);//压缩文件
        }
    }

    private int iconForFile(String name) {
        // A null or empty name gets the unknown icon.
        if (TextUtils.isEmpty(name)) {
            return R.drawable.received_unknown;
        }
        int index = name.lastIndexOf(".");
        // A name with no dot, or with a dot as its last character, gets the unknown icon. For
        // example, "report.PDF" becomes ".pdf" and gets the pdf icon, but "archive." does not
        // match.
        if (index != -1 && index != name.length() - 1) {
            // A fixed locale keeps lower-casing the same whatever the device language is, so the
            // key is the same on every device.
            String ext = name.substring(index).toLowerCase(Locale.CHINA);
            Integer icon = typeIcons.get(ext.hashCode());
            return icon == null ? R.drawable.received_unknown : icon;
        } else {
            return R.drawable.received_unknown;
        }
    }

    @Override
    public void setGroups(List<Segment> groups) {
        // A null list is ignored and the current groups are kept.
        if (groups == null) return;
        this.groups = groups;
        super.notifyDataSetChanged();
    }


    /**
     * timeView shows the group's name; statusView is the select-all toggle; headerIcon is the
     * expand arrow.
     */
    public static class GroupHolder {
        public TextView timeView;
        public TextView sizeView;
        public ImageView statusView;
        public ImageView headerIcon;
    }

    /**
     * Views of one file row, filled in getChildView.
     */
    public static class ChildHolder {
        public CheckBox checkBox;
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
    }
}
