/*
 * Backs an expandable list whose groups are Segments and whose child rows each show up to three
 * Blocks as grid cells. A group with n blocks has ceil(n/3) rows, and row r shows blocks 3r to
 * 3r+2. In picture mode (any category but 1), each cell loads a thumbnail resized to the computed
 * column width, shows its export status and opens a viewer when tapped. In video mode (category
 * 1), cells keep a placeholder image and show a formatted date. Check marks and the header's
 * select-all go through ExportPresenter, followed by notifyDataSetChanged. Expansion is written
 * into Segment.setHidden, which drives the header arrow.
 */
package app.clean.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.clean.export.ExportPresenter;
import app.download.Block;
import app.download.Segment;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FileProviderUtils;
import app.util.ScreenUtils;
import app.util.SizeFormatter;
import app.util.UriUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.tencent.view.PicDetailActivity;
import com.fennotix.clean.tencent.view.TencentDetailActivity;

import java.io.File;
import java.util.List;

public class MediaGridAdapter extends BaseExpandableListAdapter implements View.OnClickListener, TencentDetailActivity.ItemListener {

    /**
     * Fixed in the constructor and true only for category 1. It decides whether a cell shows a
     * date, or a thumbnail, export label and click-through.
     */
    public boolean videoMode;
    public List<Segment> groups;
    public Activity activity;
    public LayoutInflater inflater;
    /**
     * Pixel width of one grid column, used as the square resize target for thumbnails. It stays 0
     * until computeColumnWidth runs in the constructor.
     */
    public int columnWidth = 0;
    public Resources resources;
    public ExportPresenter presenter;

    public MediaGridAdapter(Activity activity, int category, List<Segment> groups, ExportPresenter presenter) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(CleanApplication.appContext);
        this.resources = CleanApplication.appContext.getResources();
        this.presenter = presenter;
        this.videoMode = category == 1;
        this.groups = groups;
        // Must run before any row is bound, because loadThumbnail reads columnWidth.
        computeColumnWidth(activity);//重新计算列宽
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Segment group = getGroup(groupPosition);
        // A child here is a row, so this returns only the first block of that row; for example,
        // childPosition 2 gives block 6.
        return group == null ? null : group.getBlocks().get(childPosition * 3);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        Segment group = getGroup(groupPosition);
        // Three slots, one per column. Slots past the end of the group's blocks stay null and are
        // hidden further down.
        final Block[] children = new Block[3];
        int firstIndex = childPosition * 3;
        if (group != null) {
            List<Block> files = group.getBlocks();
            int childrenCount = files.size();
            final int columns = 3;
            for (int column = 0; column < columns; column++) {
                // For example, with 7 blocks, row 2 starts at index 6, so only column 0 is filled.
                int itemIndex = firstIndex + column;
                if (itemIndex < childrenCount) {
                    children[column] = files.get(itemIndex);
                }
            }
        }
        GridChildHolder viewHolder;
        // The holder pattern: views are looked up once per inflated row, and the holder rides on
        // the view's plain tag.
        if (null == convertView) {
            viewHolder = new GridChildHolder();
            convertView = inflater.inflate(R.layout.wechat_child_view, parent, false);

            viewHolder.cell0 = convertView.findViewById(R.id.fl0);
            viewHolder.thumb0 = convertView.findViewById(R.id.sdv0);
            viewHolder.play0 = convertView.findViewById(R.id.iv_video_play0);
            viewHolder.check0 = convertView.findViewById(R.id.cb_status0);
            viewHolder.sizeText0 = convertView.findViewById(R.id.tv_size0);
            viewHolder.timeText0 = convertView.findViewById(R.id.tv_time0);

            viewHolder.cell1 = convertView.findViewById(R.id.fl1);
            viewHolder.thumb1 = convertView.findViewById(R.id.sdv1);
            viewHolder.play1 = convertView.findViewById(R.id.iv_video_play1);
            viewHolder.check1 = convertView.findViewById(R.id.cb_status1);
            viewHolder.sizeText1 = convertView.findViewById(R.id.tv_size1);
            viewHolder.timeText1 = convertView.findViewById(R.id.tv_time1);

            viewHolder.cell2 = convertView.findViewById(R.id.fl2);
            viewHolder.thumb2 = convertView.findViewById(R.id.sdv2);
            viewHolder.play2 = convertView.findViewById(R.id.iv_video_play2);
            viewHolder.check2 = convertView.findViewById(R.id.cb_status2);
            viewHolder.sizeText2 = convertView.findViewById(R.id.tv_size2);
            viewHolder.timeText2 = convertView.findViewById(R.id.tv_time2);
            // Placeholders are set only when a row is first inflated; the drawee hierarchy stays
            // with the view when it is recycled.
            if (videoMode) {
                setPlaceholder(viewHolder.thumb0);
                setPlaceholder(viewHolder.thumb1);
                setPlaceholder(viewHolder.thumb2);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridChildHolder) convertView.getTag();
        }
        // Cells 1 and 2 below repeat this same binding for the next two slots.
        if (children[0] != null) {//存在第1个缓存文件
            viewHolder.cell0.setVisibility(View.VISIBLE);
            viewHolder.sizeText0.setText(SizeFormatter.formatSize(children[0].size));
            //状态切换
            viewHolder.check0.setTag(R.id.item_index, children[0]);
            viewHolder.check0.setOnClickListener(this);
            // The selected state is reset on every bind because a recycled row keeps the previous
            // cell's state.
            if (children[0].flagged) {
                viewHolder.check0.setSelected(true);
            } else {
                viewHolder.check0.setSelected(false);
            }
            if (videoMode) {//视频缓存，显示时间
                viewHolder.timeText0.setVisibility(View.VISIBLE);
                // The block's offset field is what gets formatted as the displayed date.
                viewHolder.timeText0.setText(DateUtils.formatDate(children[0].offset));
            } else {//图片缓存
                bindExportStatus(viewHolder.timeText0, children[0]);
                viewHolder.cell0.setTag(R.id.item_index, children[0]);
                // A new click listener object is created on every bind; it reads the block from
                // the cell's tag, not from a captured variable.
                viewHolder.cell0.setOnClickListener(createItemClickListener());
                String path = "file://" + children[0].name;
                Uri uri = Uri.parse(path);
                loadThumbnail(viewHolder.thumb0, uri);
            }
            // Applies in both modes. The check is case-sensitive and does not require a dot, so
            // "clip.MP4" shows no play icon.
            if (children[0].name.endsWith("mp4")) {//视频缓存
                viewHolder.play0.setVisibility(View.VISIBLE);
            } else {
                viewHolder.play0.setVisibility(View.GONE);
            }
        } else {//第1个缓存文件不存在
            // INVISIBLE keeps the empty slot's space in the layout, so the remaining cells of a
            // short last row keep their positions.
            viewHolder.cell0.setVisibility(View.INVISIBLE);
        }
        // Same binding as cell 0, for the second slot.
        if (children[1] != null) {//存在第2个缓存文件
            viewHolder.cell1.setVisibility(View.VISIBLE);
            viewHolder.sizeText1.setText(SizeFormatter.formatSize(children[1].size));
            viewHolder.check1.setTag(R.id.item_index, children[1]);
            viewHolder.check1.setOnClickListener(this);
            if (children[1].flagged) {
                viewHolder.check1.setSelected(true);
            } else {
                viewHolder.check1.setSelected(false);
            }
            if (videoMode) {
                viewHolder.timeText1.setVisibility(View.VISIBLE);
                viewHolder.timeText1.setText(DateUtils.formatDate(children[1].offset));
            } else {
                bindExportStatus(viewHolder.timeText1, children[1]);
                viewHolder.cell1.setTag(R.id.item_index, children[1]);
                viewHolder.cell1.setOnClickListener(createItemClickListener());
                String path = "file://" + children[1].name;
                Uri uri = Uri.parse(path);
                loadThumbnail(viewHolder.thumb1, uri);
            }
            if (children[1].name.endsWith("mp4")) {//视频缓存
                viewHolder.play1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.play1.setVisibility(View.GONE);
            }
        } else {//第2个缓存文件不存在
            viewHolder.cell1.setVisibility(View.INVISIBLE);
        }
        // Same binding as cell 0, for the third slot.
        if (children[2] != null) {//存在第3个缓存文件
            viewHolder.cell2.setVisibility(View.VISIBLE);
            viewHolder.sizeText2.setText(SizeFormatter.formatSize(children[2].size));
            viewHolder.check2.setTag(R.id.item_index, children[2]);
            viewHolder.check2.setOnClickListener(this);
            if (children[2].flagged) {
                viewHolder.check2.setSelected(true);
            } else {
                viewHolder.check2.setSelected(false);
            }
            if (videoMode) {//视频缓存，显示时间
                viewHolder.timeText2.setVisibility(View.VISIBLE);
                viewHolder.timeText2.setText(DateUtils.formatDate(children[2].offset));
            } else {//图片缓存
                bindExportStatus(viewHolder.timeText2, children[2]);
                viewHolder.cell2.setTag(R.id.item_index, children[2]);
                viewHolder.cell2.setOnClickListener(createItemClickListener());
                String path = "file://" + children[2].name;
                Uri uri = Uri.parse(path);
                loadThumbnail(viewHolder.thumb2, uri);
            }
            if (children[2].name.endsWith("mp4")) {//视频缓存
                viewHolder.play2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.play2.setVisibility(View.GONE);
            }
        } else {//第3个缓存文件不存在
            viewHolder.cell2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        try {
            List<Block> files = groups.get(groupPosition).getBlocks();
            if (files != null) {
                // The row count rounds up: 7 blocks give 3 rows, 6 give 2, and 0 give 0.
                count = (int) Math.ceil(files.size() / 3.0);//向上取整
            }
        } catch (Exception e) {

        }

        return count;
    }

    @Override
    public Segment getGroup(int groupPosition) {
        // Returns null for a position past the end instead of throwing.
        return groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder viewHolder;
        final Segment group = getGroup(groupPosition);
        if (convertView == null) {
            viewHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.wechat_group_view, parent, false);
            viewHolder.timeView = convertView.findViewById(R.id.tv_time);
            viewHolder.sizeView = convertView.findViewById(R.id.tv_size);
            viewHolder.statusView = convertView.findViewById(R.id.cb_status);
            viewHolder.headerIcon = convertView.findViewById(R.id.header_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupHolder) convertView.getTag();
        }
        if (group != null) {
            viewHolder.timeView.setText(group.getName());
            viewHolder.sizeView.setText(SizeFormatter.formatSize(group.getSize()));
            //头部图标
            if (group.isHidden()) {
                // The group is expanded when this branch runs, because onGroupExpanded sets hidden
                // to true.
                viewHolder.headerIcon.setImageResource(R.drawable.ic_arrow_down);
            } else {
                viewHolder.headerIcon.setImageResource(R.drawable.ic_arrow_up);
            }
            // Captured when the header is bound; the click sends its inverse, and
            // notifyDataSetChanged rebinds the header with the new state.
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
                    // An empty or null block list makes allChecked false, so a tap asks to select
                    // the whole list.
                    presenter.selectItems(group.getBlocks(), !allChecked);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Cell and check taps go through their own listeners, not through the list's child-click
        // path.
        return false;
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
        // Collapsing clears the hidden flag and expanding sets it; getGroupView picks the arrow
        // from this flag.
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

    private void computeColumnWidth(Activity activity) {
        // The 12dp margin is taken off once for the whole row, and integer division truncates. For
        // example, a 1080px screen at density 3 gives (1080 - 36) / 3 = 348px.
        int padding = DensityUtils.dp2px(activity, 12);
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        columnWidth = (screenWidth - padding) / 3;
    }

    private boolean allSelected(List<Block> blocks) {
        // Null entries are skipped; an empty or null list is never all selected.
        if (blocks == null || blocks.size() == 0) return false;
        for (Block block : blocks) {
            if (block != null && !block.flagged) {
                return false;
            }
        }
        return true;
    }

    // state 1: exported, state 2: export failed
    private void bindExportStatus(TextView view, Block block) {
        // Any state other than 1 or 2 hides the label. The padding is in raw pixels, because
        // setPadding takes pixels, while the text size is in sp.
        if (view == null || block == null) return;
        int status = block.getState();
        if (status == 1) {
            view.setVisibility(View.VISIBLE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setTextColor(Color.WHITE);
            view.setText(R.string.has_export);
            view.setPadding(4, 2, 4, 2);
            view.setBackgroundColor(resources.getColor(R.color.wechat_export_success_bg));
        } else if (status == 2) {
            view.setVisibility(View.VISIBLE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setTextColor(Color.WHITE);
            view.setPadding(4, 2, 4, 2);
            view.setText(R.string.export_fail);
            view.setBackgroundColor(resources.getColor(R.color.wechat_export_fail_bg));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void loadThumbnail(SimpleDraweeView view, Uri uri) {
        if (view == null) return;
        // A square request sized to one column lets Fresco decode a downsampled bitmap near the
        // cell size instead of the full image.
        int size = columnWidth;

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(size, size))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build();
        view.setController(controller);
    }

    private void setPlaceholder(SimpleDraweeView view) {
        if (view == null) return;
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // In video mode no image request is ever made for these views, so this placeholder stays
        // as the cell's picture.
        hierarchy.setPlaceholderImage(R.drawable.voice_default);
        view.setHierarchy(hierarchy);
    }

    @Override
    public void setGroups(List<Segment> groups) {
        // A null list is ignored and the current groups are kept.
        if (groups == null) return;
        this.groups = groups;
        super.notifyDataSetChanged();
    }

    private View.OnClickListener createItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    Object tag = v.getTag(R.id.item_index);
                    if (tag != null && tag instanceof Block) {
                        Block child = (Block) tag;
                        String path = child.name;
                        File file = new File(path);
                        if (TextUtils.isEmpty(path) || !file.exists()) {
                            return;
                        }
                        if (path.endsWith("mp4")) {//视频缓存
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The read-URI grant lets the receiving app open the content URI that
                            // FileProviderUtils produces for the file.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(FileProviderUtils.getUriForFile(activity, file), "video/*");
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(CleanApplication.appContext, PicDetailActivity.class);
                            intent.putExtra("extra_path", path);
                            activity.startActivity(intent);
                        }
                    }
                }
            }
        };
    }


    /**
     * The three sets of views in one grid row; the suffix 0 to 2 is the column index.
     */
    public static class GridChildHolder {
        public View cell0;
        public SimpleDraweeView thumb0;
        public View play0;
        public ImageView check0;
        public TextView sizeText0;
        public TextView timeText0;

        public View cell1;
        public SimpleDraweeView thumb1;
        public View play1;
        public ImageView check1;
        public TextView sizeText1;
        public TextView timeText1;

        public View cell2;
        public SimpleDraweeView thumb2;
        public View play2;
        public ImageView check2;
        public TextView sizeText2;
        public TextView timeText2;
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

}
