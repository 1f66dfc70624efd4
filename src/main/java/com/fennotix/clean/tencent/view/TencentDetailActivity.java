/*
 * Shows the files of one category picked on an earlier screen and lets the user delete them.
 * onCreate reads the category position from the launching intent, creates an ExportPresenterImpl
 * with this activity as its CleanListView, and asks it to load that category. The presenter then
 * drives the screen through the view callbacks: showResult builds the list, showStatus updates the
 * buttons, and onRefresh or onLoadFailed may close the screen. A delete click logs an analytics
 * event and calls confirmExport. confirmDelete starts the result screen, then removes the files
 * and marks the activity result as changed.
 */
package com.fennotix.clean.tencent.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.dialog.MessageDialog;
import app.dialog2.MarketDialog;
import app.clean.adapter.ReceivedFileAdapter;
import app.download.Segment;
import app.download.Stats;
import app.clean.export.ExportPresenter;
import app.clean.export.ExportPresenterImpl;
import app.clean.adapter2.CleanControl;
import app.clean.adapter2.CleanListView;
import app.clean.adapter2.MediaGridAdapter;
import app.util.StatisticsUtils;
import app.util.StatusBarUtil;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.ScanCleanActivity;
import com.fennotix.clean.base.BaseActivity;

import java.util.List;

/**
 * Implements CleanListView so the presenter can update this screen. Fields are filled in onCreate
 * and showResult and read by the later callbacks, so most of them can still be null if a callback
 * arrives early.
 */
public class TencentDetailActivity extends BaseActivity implements CleanListView {
    public static final String QQ_TIP = "qq_tip";
    public static final String WECHAT_TIP = "wechat_tip";
    /**
     * Category mode last passed to showResult. It stays 0 until then, and showExportTip returns at
     * once for mode 1.
     */
    public int type;
    /**
     * Created in onCreate only when a category position was given. When onCreate finishes early it
     * stays null, which onDestroy and showStatus check for.
     */
    public ExportPresenter presenter;
    /**
     * Set in showResult to a ReceivedFileAdapter for mode 3 or a MediaGridAdapter otherwise. It is
     * null before that, which onItemsChanged and showGroups check.
     */
    public BaseExpandableListAdapter adapter;
    public ExpandableListView listView;
    public View exportButton;
    public TextView deleteButton;
    /**
     * The launching intent's action. getCleanMode returns it, and the delete listener compares it
     * with the CleanControl keys to choose which family of event names to log.
     */
    public String action;
    public MarketDialog warnDialog;
    public MarketDialog deleteDialog;
    public MarketDialog confirmDialog;
    public Dialog dialog;
    public PopupWindow tipPopup;
    /**
     * The "from" intent extra, or 0 when it is absent. The delete listener logs an event only for
     * 1, 2 or 3; any other value logs nothing.
     */
    public int source;

    private boolean canShowTip() {
        return true;
    }

    /**
     * Dismisses the tip only when one exists and is showing. The close icon and the delete click
     * both call it, so it must tolerate a tip that was never created.
     */
    private void hideTipPopup() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    private void initPresenter() {


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_we_chat_item;
    }

    public void onNameChanged(String text) {

    }

    private void onTitleChanged(String title) {

    }

    /**
     * Only sets the result and never calls finish; finishWithChanges reaches it after the delayed
     * removal in confirmDelete.
     */
    private void setChangedResult() {
        // The launching intent is reused as the result, with FLAG_CHANGE_KEY set to true and
        // RESULT_OK, so the caller can tell that files were removed.
        Intent intent = getIntent();
        intent.putExtra(TencentCleanActivity.FLAG_CHANGE_KEY, true);
        setResult(RESULT_OK, intent);
    }

    @Override
    public String getCleanMode() {
        return action;
    }

    /**
     * Posts finish to the main looper, so the screen closes on the UI thread whatever thread the
     * presenter reports the failure from.
     */
    @Override
    public void onLoadFailed() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Re-expands the first group and selects its first child after a group is removed. It does
     * nothing before the list view is looked up.
     */
    @Override
    public void onGroupRemoved() {
        if (listView != null) {
            listView.expandGroup(0);
            listView.setSelectedChild(0, 0, true);
        }
    }

    /**
     * Redraws the list from the adapter's current data. The call is ignored until showResult has
     * created an adapter.
     */
    @Override
    public void onItemsChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(this, true);
        // A missing WECHAT_POSITION_KEY extra reads as -1. The screen then finishes before any view
        // or presenter is set up, so presenter stays null and onDestroy has to check for that.
        int position = getIntent().getIntExtra(TencentCleanActivity.WECHAT_POSITION_KEY, -1);
        if (position == -1) {
            finish();
            return;
        }
        // These are read before the presenter is built, so getCleanMode already returns the intent
        // action when loadCategory runs.
        action = getIntent().getAction();
        source = getIntent().getIntExtra("from", 0);
        deleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
        exportButton = findViewById(R.id.btn_export);
        listView = (ExpandableListView) findViewById(R.id.elv);
        presenter = new ExportPresenterImpl(this);
        // Loading is asynchronous from this screen's point of view: results arrive through
        // showResult, showStatus or onLoadFailed.
        presenter.loadCategory(position);
        initPresenter();
    }

    /**
     * Each window and the presenter are null-checked because onCreate may finish before creating
     * them. The tip and the dialog are dismissed so neither outlives the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showExportTip();
        }
    }

    private void showExportTip() {
        if (1 == type) {
            return;
        }

        if (canShowTip()) {
        } else {

            int location[] = new int[2];
            exportButton.getLocationOnScreen(location);

            View tipView = View.inflate(CleanApplication.appContext, R.layout.wechat_export_tip_layout, null);
            ImageView closeView = (ImageView) tipView.findViewById(R.id.iv_close);
            tipPopup = new PopupWindow(tipView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager
                    .LayoutParams.WRAP_CONTENT);

            tipPopup.setBackgroundDrawable(null);
            tipPopup.setClippingEnabled(false);

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTipPopup();
                }
            });

            tipView.measure(0, 0);
            int height = tipView.getMeasuredHeight();
            if (!isFinishing()) {
                tipPopup.showAtLocation(exportButton, Gravity.NO_GRAVITY, location[0], location[1] - height - 5);
            }
        }
    }

    /**
     * Posted to the main looper because it changes views. The delete button is disabled exactly
     * when text equals R.string.file_delete and is enabled for any other text.
     */
    @Override
    public void showStatus(final String text, final int count) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (deleteButton != null) {
                    deleteButton.setText(text);
                    if (getString(R.string.file_delete).equals(text)) {
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setEnabled(true);
                    }
                    // Export is enabled only when count is above 0 and a presenter exists. For
                    // example, count 3 with a null presenter gives c = 0, and the button is
                    // disabled. The export button is touched only when deleteButton is set.
                    boolean enable = true;
                    int c = count;
                    if (presenter == null) {
                        c = 0;
                    }
                    exportButton.setEnabled(c > 0 ? enable : false);
                }
            }
        });
    }

    /**
     * Forwards the groups only when the current adapter implements ItemListener. For any other
     * adapter, or a null adapter, the call is ignored.
     */
    @Override
    public void showGroups(List<Segment> groups) {
        if (adapter != null && adapter instanceof ItemListener) {
            ((ItemListener) adapter).setGroups(groups);
        }
    }

    @Override
    public void showExportResult(Stats stats) {

    }

    @Override
    public void setExportState(boolean isSelectAll, int count) {

    }

    @Override
    public void setPreviewCount(int count) {

    }

    @Override
    public void showExportProgress(int count) {

    }

    @Override
    public void onRemoveStarted() {

    }

    /**
     * The dialog title includes count. Only the right button has a listener here, and size is used
     * only as the total handed to ScanCleanActivity.
     */
    @Override
    public void confirmDelete(final int count, final long size) {
        new MessageDialog.MessageBuilder().setTitleText("确定删除这" + count + "个文件").setMessage("删除后，将不可回复").setRightText("删除").setRightListener(new MessageDialog
                .RightListener() {
            @Override
            public void onClick() {
                // The result screen starts first and receives the total size in EXTRA_TOTAL.
                // The presenter removal and the change flag follow 1000 ms later on a Handler
                // bound to the calling thread's looper.
                Intent intent = new Intent(TencentDetailActivity.this, ScanCleanActivity.class);
                intent.putExtra(ScanCleanActivity.EXTRA_TOTAL,size);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The presenter is read through getPresenter when the delayed task runs,
                        // so the value used is whatever the field holds 1000 ms after the click.
                        getPresenter(TencentDetailActivity.this).remove();
                        finishWithChanges(TencentDetailActivity.this);
                    }
                },1000);
            }
        }).create(this).show();
    }

    /**
     * The screen finishes when the presenter reports zero remaining items. Otherwise the list is
     * redrawn and any open dialog is closed. Any exception, such as one from a presenter or
     * adapter that was never set, is printed and ignored.
     */
    @Override
    public void onRefresh() {
        try {
            if (presenter.getCount() == 0L) {
                finish();
            } else {
                adapter.notifyDataSetChanged();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null segments or the isEmpty flag finish the screen before any field or view is changed.
     * Otherwise type, the title, the adapter and the delete listener are all set here.
     */
    @Override
    public void showResult(final List<Segment> segments, final int mode, String title, boolean isEmpty) {
        if (segments == null || isEmpty) {
            finish();
            return;
        }
        this.type = mode;
        this.setTitleText(title);

        final TextView voiceTipView = (TextView) super.findViewById(R.id.vs_tip);
        // The voice tip view is visible only in mode 1. Its text is replaced only for one of the
        // two clean modes; otherwise it keeps the text from the layout.
        if (1 == mode) {
            voiceTipView.setVisibility(View.VISIBLE);
            if (CleanControl.QQ_KEY.equals(action)) {
                voiceTipView.setText(R.string.qq_voice_tips);
            }
        } else {
            voiceTipView.setVisibility(View.GONE);
        }

        // Mode 3 gets the received-file list with 1 px dividers. Every other mode, including
        // values outside 1 to 4, gets the media grid. Both adapters share the presenter.
        if (mode == 3) {
            adapter = new ReceivedFileAdapter(segments, presenter);
            listView.setDividerHeight(1);
        } else {
            adapter = new MediaGridAdapter(this, mode, segments, presenter);
        }
        listView.setAdapter(adapter);


        // Reports the delete event for the current app, entry source and category
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmExport runs before any logging. The event name then depends on three
                // things: the clean mode (one of two keys), source (1, 2 or 3) and mode (1 to 4).
                // Any other combination logs nothing.
                hideTipPopup();
                getPresenter(TencentDetailActivity.this).confirmExport();
                if (CleanControl.QQ_KEY.equals(getCleanMode())) {
                    // Source 1 logs the plain event names. Sources 2 and 3 log the same names with
                    // a prefix added, and each branch repeats the same mode checks.
                    if (source == 1) {
                        if (1 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"qqzq-ltyy-sc");
                        } else if (2 == mode) {
                            boolean isVideo = false;
                            try {
                                // Mode 2 counts as video only if the first block of the first
                                // segment has a name ending in ".mp4". An empty block list falls
                                // into the catch block and counts as not video.
                                if (segments != null && segments.size() > 0 && segments.get(0).getBlocks().get(0).name.endsWith(".mp4")) {
                                    isVideo = true;
                                }
                            }catch (Exception e){
                                isVideo = false;
                            }
                            if (isVideo) {
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"qqzq-ltsp-sc");
                            }else{
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"qqzq-lttp-sc");
                            }
                        } else if (3 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"qqzq-jsdwj-sc");
                        } else if (4 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"qqzq-scdtp-sc");
                        }
                    }else if (source == 2){
                        if (1 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"kp-qqzq-ltyy-sc");
                        } else if (2 == mode) {
                            boolean isVideo = false;
                            try {
                                if (segments != null && segments.size() > 0 && segments.get(0).getBlocks().get(0).name.endsWith(".mp4")) {
                                    isVideo = true;
                                }
                            }catch (Exception e){
                                isVideo = false;
                            }
                            if (isVideo) {
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"kp-qqzq-ltsp-sc");
                            }else{
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"kp-qqzq-lttp-sc");
                            }
                        } else if (3 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"kp-qqzq-jsdwj-sc");
                        } else if (4 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"kp-qqzq-scdtp-sc");
                        }
                    }else if (source == 3){
                        if (1 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"gjx-qqzq-ltyy-sc");
                        } else if (2 == mode) {
                            boolean isVideo = false;
                            try {
                                if (segments != null && segments.size() > 0 && segments.get(0).getBlocks().get(0).name.endsWith(".mp4")) {
                                    isVideo = true;
                                }
                            }catch (Exception e){
                                isVideo = false;
                            }
                            if (isVideo) {
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"gjx-qqzq-ltsp-sc");
                            }else{
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"gjx-qqzq-lttp-sc");
                            }
                        } else if (3 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"gjx-qqzq-jsdwj-sc");
                        } else if (4 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"gjx-qqzq-scdtp-sc");
                        }
                    }
                } else if (CleanControl.WECHAT_KEY.equals(getCleanMode())) {
                    // The second clean mode repeats the first one's source and mode split with its
                    // own set of event names.
                    if (source == 1){
                        if (1 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"wxzq-ltyy-sc");
                        } else if (2 == mode) {
                            boolean isVideo = false;
                            try {
                                if (segments != null && segments.size() > 0 && segments.get(0).getBlocks().get(0).name.endsWith(".mp4")) {
                                    isVideo = true;
                                }
                            }catch (Exception e){
                                isVideo = false;
                            }
                            if (isVideo) {
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"wxzq-ltsp-sc");
                            }else{
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"wxzq-lttp-sc");
                            }
                        } else if (3 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"wxzq-jsdwj-sc");
                        } else if (4 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"wxzq-scdtp-sc");
                        }
                    }else if (source == 2){
                        if (1 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"kp-wxzq-ltyy-sc");
                        } else if (2 == mode) {
                            boolean isVideo = false;
                            try {
                                if (segments != null && segments.size() > 0 && segments.get(0).getBlocks().get(0).name.endsWith(".mp4")) {
                                    isVideo = true;
                                }
                            }catch (Exception e){
                                isVideo = false;
                            }
                            if (isVideo) {
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"kp-wxzq-ltsp-sc");
                            }else{
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"kp-wxzq-lttp-sc");
                            }
                        } else if (3 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"kp-wxzq-jsdwj-sc");
                        } else if (4 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"kp-wxzq-scdtp-sc");
                        }
                    }else if (source == 3){
                        if (1 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"gjx-wxzq-ltyy-sc");
                        } else if (2 == mode) {
                            boolean isVideo = false;
                            try {
                                if (segments != null && segments.size() > 0 && segments.get(0).getBlocks().get(0).name.endsWith(".mp4")) {
                                    isVideo = true;
                                }
                            }catch (Exception e){
                                isVideo = false;
                            }
                            if (isVideo) {
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"gjx-wxzq-ltsp-sc");
                            }else{
                                StatisticsUtils.trackEvent(TencentDetailActivity.this,"gjx-wxzq-lttp-sc");
                            }
                        } else if (3 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"gjx-wxzq-jsdwj-sc");
                        } else if (4 == mode) {
                            StatisticsUtils.trackEvent(TencentDetailActivity.this,"gjx-wxzq-scdtp-sc");
                        }
                    }
                }
            }
        });

        // Both branches hide the export button. For modes other than 1 it is also looked up again
        // and given a click listener with an empty body.
        if (1 != mode) {
            exportButton.setVisibility(View.GONE);

            exportButton = findViewById(R.id.btn_export);
            exportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            exportButton.setVisibility(View.GONE);
        }
        // Expands the first group so its items show without a tap. Segments reaching this point
        // are non-null and not flagged as empty.
        listView.expandGroup(0);
    }

    /**
     * Static helpers that the anonymous listeners use to reach this instance. Each one only reads
     * a field or forwards a call, with no null checks, so getPresenter returns null if onCreate
     * finished early.
     */
    public static void finishWithChanges(TencentDetailActivity activity) {
        activity.setChangedResult();
    }

    public static String getActionOf(TencentDetailActivity activity){
        return activity.action;
    }

    public static ExportPresenter getPresenter(TencentDetailActivity activity){
        return activity.presenter;
    }

    public static TextView getDeleteButton(TencentDetailActivity activity){
        return activity.deleteButton;
    }

    public static View getExportButton(TencentDetailActivity activity){
        return activity.exportButton;
    }

    public static void hideTipPopupOf(TencentDetailActivity activity) {
        activity.hideTipPopup();
    }

    /**
     * An adapter can implement this to receive new groups through showGroups. Adapters that do not
     * implement it never receive them.
     */
    public interface ItemListener {
        void setGroups(List<Segment> groups);
    }
}
