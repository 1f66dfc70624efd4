/*
 * Video cleanup screen over the shared VideoScanner.videoFiles list. onCreate groups the files by
 * day with groupByDate, flattens the groups into header and video rows with buildItems, and feeds
 * them to a three-column grid. Selection lives in each VideoInfoBean's isSelect flag, and every
 * change goes through updateDeleteButton, which recomputes the total size, the check-all state and
 * the button label. deleteVideos works on a background executor, then onVideosDeleted on the main
 * thread trims the shared list, posts the event and moves on to the result screen.
 */
package com.fennotix.clean.home.tool.video;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.video.VideoScanner;
import app.util.CleanExecutor;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.SizeFormatter;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.home.tool.DelDialogFragment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 视频清理. Lists the videos VideoScanner found, under one date header per day of last change,
 * newest first. Deleting the selected ones posts CleanVideoEvent with their size and opens the
 * video result; with no video found the "nothing found" result opens instead.
 */
public class CleanVideoManageActivity extends BaseActivity implements CleanVideoManageAdapter.OnVideoActionListener, View.OnClickListener {

    /**
     * Which screen started this one: 3 for the tool tab.
     */
    public int from;
    public Button deleteButton;
    public ImageButton checkAllButton;
    public RecyclerView recyclerView;
    public CleanVideoManageAdapter adapter;
    public boolean allSelected;
    /**
     * The sum of packageSize over the selected videos, rebuilt from zero on each
     * updateDeleteButton.
     */
    public long selectedSize;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clean_video_manage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("视频清理");
        from = getIntent().getIntExtra("from", 0);
        // With nothing to list, the screen hands straight over to the result and never builds its
        // views.
        if (VideoScanner.videoFiles.size() == 0) {
            CleanResultActivity.start(this, CleanResultActivity.TYPE_VIDEO_CLEAN_DONE, false);
            finish();
            return;
        }
        deleteButton = (Button) findView(R.id.btn_del);
        checkAllButton = (ImageButton) findView(R.id.check_all);
        recyclerView = (RecyclerView) findView(R.id.recycler);
        findView(R.id.ll_check_all).setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        adapter = new CleanVideoManageAdapter(this);
        adapter.setListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // A date header takes the whole row, a video one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItems().get(position).itemType == 0 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GrideManagerWrapper(DensityUtils.dp2px(4f)));
        recyclerView.setAdapter(adapter);
        adapter.addItems(buildItems(groupByDate(VideoScanner.videoFiles)));
        updateDeleteButton();
    }

    /**
     * One group per day, newest day first; inside a group the newest video comes first.
     */
    public static List<VideoFileCollenctionBean> groupByDate(List<File> files) {
        // Sorts a copy, so the caller's list keeps its order.
        List<File> sorted = new ArrayList<>(files);
        Collections.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // The arguments are reversed to sort by last change time in descending order.
                // Long.compare avoids the overflow that subtracting two times could cause.
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });
        List<VideoFileCollenctionBean> groups = new ArrayList<>();
        VideoFileCollenctionBean group = null;
        for (File file : sorted) {
            String date = DateUtils.formatTimestamp(file.lastModified(), "yyyy-MM-dd");
            // Because the files arrive newest first, all files of one day sit next to each other,
            // so comparing with the last group is enough. Files from 10:00 and 09:00 on one day
            // join one group, and a file from the day before starts the next group.
            if (group == null || !date.equals(group.date)) {
                group = new VideoFileCollenctionBean();
                group.date = date;
                groups.add(group);
            }
            VideoInfoBean bean = new VideoInfoBean();
            bean.itemType = 1;
            bean.path = file.getPath();
            bean.name = file.getName();
            bean.date = date;
            bean.packageSize = file.length();
            group.lists.add(bean);
        }
        return groups;
    }

    /**
     * Flattens the groups into adapter rows: each group gives a header (itemType 0, date only)
     * followed by its videos. Two groups of 2 and 1 videos give 5 rows.
     */
    private List<VideoInfoBean> buildItems(List<VideoFileCollenctionBean> groups) {
        List<VideoInfoBean> items = new ArrayList<>();
        for (VideoFileCollenctionBean group : groups) {
            VideoInfoBean title = new VideoInfoBean();
            title.itemType = 0;
            title.date = group.date;
            items.add(title);
            items.addAll(group.lists);
        }
        return items;
    }

    private List<VideoInfoBean> getSelectedVideos() {
        List<VideoInfoBean> selected = new ArrayList<>();
        for (VideoInfoBean bean : adapter.getItems()) {
            if (bean.itemType != 0 && bean.isSelect) {
                selected.add(bean);
            }
        }
        return selected;
    }

    private void updateDeleteButton() {
        selectedSize = 0;
        // Starts true and turns false at the first unselected video, which drives the check-all
        // icon.
        boolean allChecked = true;
        for (VideoInfoBean bean : adapter.getItems()) {
            if (bean.itemType == 0) continue;
            if (bean.isSelect) {
                selectedSize += bean.packageSize;
            } else {
                allChecked = false;
            }
        }
        allSelected = allChecked;
        checkAllButton.setSelected(allSelected);
        // With nothing selected the button reads plain 删除 and is disabled. Otherwise the formatted
        // size is appended.
        boolean any = getSelectedVideos().size() > 0;
        deleteButton.setText(any ? "删除" + SizeFormatter.formatSize(selectedSize) : "删除");
        deleteButton.setSelected(any);
        deleteButton.setEnabled(any);
    }

    @Override
    public void onItemClick(VideoInfoBean videoInfoBean) {
        // Tapping a video opens it rather than toggling it; selection arrives only through
        // onSelectChanged.
        adapter.openVideo(videoInfoBean.path);
    }

    @Override
    public void onSelectChanged(String videoPath, boolean isCheck) {
        for (VideoInfoBean bean : adapter.getItems()) {
            // Videos are matched by path, so the adapter only needs to report the path. Checking
            // itemType first keeps header rows, whose path is never set, away from equals.
            if (bean.itemType != 0 && bean.path.equals(videoPath)) {
                bean.isSelect = isCheck;
            }
        }
        // The whole list is redrawn; the check-all state and delete button then follow from the
        // new flags.
        adapter.notifyDataSetChanged();
        updateDeleteButton();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_check_all) {
            // The flipped flag is applied to every video. From a partial selection allSelected is
            // false, so one tap selects everything.
            allSelected = !allSelected;
            for (VideoInfoBean bean : adapter.getItems()) {
                if (bean.itemType != 0) bean.isSelect = allSelected;
            }
            adapter.notifyDataSetChanged();
            updateDeleteButton();
        } else if (id == R.id.btn_del) {
            // Captured before the dialog opens, so changes made while it is open do not alter what
            // gets deleted.
            final List<VideoInfoBean> selected = getSelectedVideos();
            DelDialogFragment fragment = DelDialogFragment.newInstance("确定删除这" + selected.size() + "个视频");
            fragment.show(getFragmentManager(), "");
            fragment.setOnDelConfirmListener(new DelDialogFragment.OnDelConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteVideos(selected);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Removes each video's media-store row and file on the executor, then reports on the main
     * thread.
     */
    public void deleteVideos(final List<VideoInfoBean> selected) {
        // File and media-store work stays off the main thread; the list passed in is only read
        // there.
        CleanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                for (VideoInfoBean bean : selected) {
                    // The media-store row is removed by its data path as well as the file itself,
                    // so the media store no longer lists the video.
                    getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Video.Media.DATA + "=?", new String[]{bean.path});
                    new File(bean.path).delete();
                    // Adds the length recorded when the list was grouped, not a fresh reading of
                    // the file.
                    size += bean.packageSize;
                }
                final long deletedSize = size;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onVideosDeleted(selected, deletedSize);
                    }
                });
            }
        });
    }

    /**
     * The scanner's list loses the deleted files; its total is left to the clean tab, which
     * subtracts the event's size.
     */
    public void onVideosDeleted(List<VideoInfoBean> deleted, long size) {
        for (VideoInfoBean bean : deleted) {
            // File equality compares path names, so a new File built from the same path removes
            // the scanned entry.
            VideoScanner.videoFiles.remove(new File(bean.path));
        }
        EventBus.getDefault().post(new CleanVideoEvent(size));
        // The result screen gets the same byte count that the event carried.
        CleanResultActivity.startWithData(this, CleanResultActivity.TYPE_VIDEO_CLEAN_SIZE, size, true);
        finish();
    }
}
