/*
 * Runs a QQ or WeChat cache scan through a presenter and shows its progress, then its results, on
 * one screen. The intent action picks which variant runs, and it also sets the texts, the end
 * event and the tracking keys. onCreate calls initIntent, which builds the page, creates the
 * presenter, starts the scan and posts a first refresh before the seven scan rows are bound.
 * setCleanState is the central refresh on the main thread: while scanning it fills up to seven
 * progress rows, and once the scan finishes it swaps them for result cards built by addCards and
 * updates the total size in the header. Window focus drives the scan animation, and item clicks
 * either clean at once or open TencentDetailActivity, whose result can trigger a final refresh.
 */
package com.fennotix.clean.tencent.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.scan.ScannerFactory;
import app.download.TaskQueue;
import app.download.DownloadTask;
import app.clean.export.ScanPresenter;
import app.clean.adapter2.CleanControl;
import app.util.StatisticsUtils;
import app.util.StatusBarUtil;
import app.util.ScreenUtils;
import app.util.DensityUtils;
import app.util.StorageUtils;
import app.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.tencent.qq.QQCleanEndEvent;
import com.fennotix.clean.tencent.wechat.presenter.WxCleanEndEvent;
import com.fennotix.clean.widget.AnimImageView;

import java.util.List;

/**
 * Implements the CleanControl callbacks that the scan side drives; four of them are left empty,
 * and the visible work happens in setCleanState and the two animation methods.
 */
public class TencentCleanActivity extends BaseActivity implements CleanControl {

    /**
     * Holds the last presenter.isScanFinished() value read on focus gain, and keeps its old value when
     * there is no presenter.
     */
    public boolean scanDone = true;
    /**
     * Overlay animated while scanning; showScanAnimation stretches it over the header, and
     * hideScanAnimation stops and removes it.
     */
    public View aniView;
    /**
     * Created in initContent by ScannerFactory.create(this); it is the source of the task list,
     * the total size and the scan-finished flag read by the refresh and click code.
     */
    public ScanPresenter presenter;
    /**
     * Parent of the seven progress rows; the finished branch of setCleanState hides it.
     */
    public LinearLayout scanningContainer;
    /**
     * Rows 1 to 7 map to task indexes 0 to 6 in setCleanState; row 7 is made visible only when the
     * task list has exactly seven entries.
     */
    public RelativeLayout scanItem1;
    public ImageView scanIcon1;
    public TextView scanName1;
    public AnimImageView scanProgress1;
    public RelativeLayout scanItem2;
    public ImageView scanIcon2;
    public TextView scanName2;
    public AnimImageView scanProgress2;
    public RelativeLayout scanItem3;
    public ImageView scanIcon3;
    public TextView scanName3;
    public AnimImageView scanProgress3;
    public RelativeLayout scanItem4;
    public ImageView scanIcon4;
    public TextView scanName4;
    public AnimImageView scanProgress4;
    public RelativeLayout scanItem5;
    public ImageView scanIcon5;
    public TextView scanName5;
    public AnimImageView scanProgress5;
    public RelativeLayout scanItem6;
    public ImageView scanIcon6;
    public TextView scanName6;
    public AnimImageView scanProgress6;
    public RelativeLayout scanItem7;
    public ImageView scanIcon7;
    public TextView scanName7;
    public AnimImageView scanProgress7;

    /**
     * Target of addCards; the finished branch of setCleanState clears it first, so each refresh
     * rebuilds every card.
     */
    public LinearLayout resultContainer;
    public ScrollView resultScroll;
    /**
     * Shared card that holds one row per task whose state is not 0; it is reset to null before
     * each rebuild so addCards inflates a fresh one.
     */
    public View childView;
    public View headerView;
    /**
     * Written by the layout listener in initHeader and again on each focus gain; showScanAnimation
     * adds it into the animation view's height.
     */
    public int headerHeight;
    /**
     * Added to the animation view's height in showScanAnimation together with headerHeight and
     * marginPx.
     */
    public int bottomOffset;
    /**
     * sizeText and unitText receive the two parts that formatSize returns from the presenter's
     * total size.
     */
    public TextView sizeText;
    public TextView unitText;
    /**
     * Intent action; a match with QQ_KEY selects the QQ texts, event and tracking keys, and any
     * other value falls through to the WeChat ones. It is also returned by getCleanType and
     * forwarded to the detail screen.
     */
    public String action;
    /**
     * The "from" extra, defaulting to 0; only the values 1, 2 and 3 produce a tracking event in
     * handleItemClick, and it is forwarded to the detail screen unchanged.
     */
    public int fromSource;
    public static final String WECHAT_GUIDE_KEY = "wechat_guide";
    public static final String QQ_GUIDE_KEY = "qq_guide";
    /**
     * Extra carrying the clicked task position to TencentDetailActivity.
     */
    public static final String WECHAT_POSITION_KEY = "wechat_position";
    /**
     * Boolean result extra; when true after a RESULT_OK return, onActivityResult triggers a
     * refresh that posts the end event with withClean set.
     */
    public static final String FLAG_CHANGE_KEY = "flag_change";
    /**
     * Request code that onActivityResult matches before it reads the result.
     */
    public static final int REQUEST_CODE_CHANGE = 16;

    public static final int MARGIN_DP = 40;
    /**
     * Computed once when the instance is built; with a density of 3 it would be 120 px, which is
     * added to the animation view's height.
     */
    public int marginPx = DensityUtils.dp2px(MARGIN_DP);

    /**
     * These static accessors read or write one field of the given activity, and the runnable in
     * setCleanState goes through several of them rather than the fields.
     */
    public static int getMarginPx(TencentCleanActivity ctx) {
        return ctx.marginPx;
    }

    public static int getBottomOffset(TencentCleanActivity ctx) {
        return ctx.bottomOffset;
    }

    public static int getHeaderHeight(TencentCleanActivity ctx) {
        return ctx.headerHeight;
    }

    /**
     * Stores the height and returns the same value it was given.
     */
    public static int setHeaderHeight(TencentCleanActivity ctx, int height) {
        ctx.headerHeight = height;
        return height;
    }

    public static View getHeaderView(TencentCleanActivity ctx) {
        return ctx.headerView;
    }

    public static View setChildView(TencentCleanActivity ctx, View view) {
        ctx.childView = view;
        return view;
    }

    public static ScanPresenter getPresenter(TencentCleanActivity ctx) {
        return ctx.presenter;
    }

    /**
     * Route used by the child rows built in addCards, which reaches the private click logic.
     */
    public static void clickItem(TencentCleanActivity ctx, int position) {
        ctx.handleItemClick(position);
    }

    public static ScrollView getResultScroll(TencentCleanActivity ctx) {
        return ctx.resultScroll;
    }

    public static LinearLayout getResultContainer(TencentCleanActivity ctx) {
        return ctx.resultContainer;
    }

    public static LinearLayout getScanningContainer(TencentCleanActivity ctx) {
        return ctx.scanningContainer;
    }

    public static TextView getSizeText(TencentCleanActivity ctx) {
        return ctx.sizeText;
    }

    public static TextView getUnitText(TencentCleanActivity ctx) {
        return ctx.unitText;
    }

    /**
     * Used only to reveal the seventh row when the task list has exactly seven entries.
     */
    public static RelativeLayout getScanItem7(TencentCleanActivity ctx) {
        return ctx.scanItem7;
    }

    public static String getAction(TencentCleanActivity ctx) {
        return ctx.action;
    }

    public static View getAniView(TencentCleanActivity ctx) {
        return ctx.aniView;
    }

    public static TextView getScanName1(TencentCleanActivity ctx) {
        return ctx.scanName1;
    }

    public static ImageView getScanIcon1(TencentCleanActivity ctx) {
        return ctx.scanIcon1;
    }

    public static AnimImageView getScanProgress1(TencentCleanActivity ctx) {
        return ctx.scanProgress1;
    }

    public static TextView getScanName2(TencentCleanActivity ctx) {
        return ctx.scanName2;
    }

    public static ImageView getScanIcon2(TencentCleanActivity ctx) {
        return ctx.scanIcon2;
    }

    public static AnimImageView getScanProgress2(TencentCleanActivity ctx) {
        return ctx.scanProgress2;
    }

    public static TextView getScanName3(TencentCleanActivity ctx) {
        return ctx.scanName3;
    }

    public static ImageView getScanIcon3(TencentCleanActivity ctx) {
        return ctx.scanIcon3;
    }

    public static AnimImageView getScanProgress3(TencentCleanActivity ctx) {
        return ctx.scanProgress3;
    }

    public static TextView getScanName4(TencentCleanActivity ctx) {
        return ctx.scanName4;
    }

    public static ImageView getScanIcon4(TencentCleanActivity ctx) {
        return ctx.scanIcon4;
    }

    public static AnimImageView getScanProgress4(TencentCleanActivity ctx) {
        return ctx.scanProgress4;
    }

    public static TextView getScanName5(TencentCleanActivity ctx) {
        return ctx.scanName5;
    }

    public static ImageView getScanIcon5(TencentCleanActivity ctx) {
        return ctx.scanIcon5;
    }

    public static AnimImageView getScanProgress5(TencentCleanActivity ctx) {
        return ctx.scanProgress5;
    }

    public static TextView getScanName6(TencentCleanActivity ctx) {
        return ctx.scanName6;
    }

    public static ImageView getScanIcon6(TencentCleanActivity ctx) {
        return ctx.scanIcon6;
    }

    public static AnimImageView getScanProgress6(TencentCleanActivity ctx) {
        return ctx.scanProgress6;
    }

    public static TextView getScanName7(TencentCleanActivity ctx) {
        return ctx.scanName7;
    }

    public static ImageView getScanIcon7(TencentCleanActivity ctx) {
        return ctx.scanIcon7;
    }

    public static AnimImageView getScanProgress7(TencentCleanActivity ctx) {
        return ctx.scanProgress7;
    }

    /**
     * Splits the screen width less 40 dp into three equal parts; for example, on a 1080 px screen
     * where 40 dp converts to 120 px, the result is 960 / 3 = 320 px, and integer division drops
     * any remainder.
     */
    private int computeCardWidth() {
        return (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 40.0F)) / 3;
    }

    /**
     * A null intent leaves action null and fromSource 0, so the page is built with the WeChat
     * texts. An unknown action calls finish(), but finish() only schedules the close, so initPage
     * still runs and the scan still starts.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getIntExtra("from", 0);
            action = intent.getAction();
            if (!QQ_KEY.equals(action)
                    && !WECHAT_KEY.equals(action)) {
                finish();
            }
        }
        initPage();
    }

    /**
     * Layout resource for this screen; every id lookup below expects to find its views in this
     * layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_we_chat;
    }

    /**
     * Scan start and stop, hideProgress and onCleanDone are deliberately empty here, so none of
     * them changes this screen.
     */
    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanStop() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onCleanDone() {
    }

    /**
     * The title is set from action, and the views are bound before initContent, because the
     * content setup and the first refresh read the header and the result views.
     */
    private void initPage() {
        if (QQ_KEY.equals(action))
            setTitleText("QQ专清");
        else
            setTitleText("微信专清");
        aniView = findViewById(R.id.ani_view);
        resultContainer = (LinearLayout) findView(R.id.vg_result);
        resultScroll = (ScrollView) findView(R.id.scroll_result);
        initContent();
        initEmpty();
    }

    /**
     * The presenter is created and the scan started before the first refresh; setCleanState only
     * posts its work, so that work runs after onCreate has bound the scan rows.
     */
    private void initContent() {
        bindEmptyView(findViewById(R.id.v_empty));
        initHeader();
        (presenter = ScannerFactory.create(this)).startScan();
        setCleanState(false, false);
    }

    /**
     * Before layout, headerView.getHeight() is 0, so the height is captured by a one-shot global
     * layout listener; for QQ the header icon and intro text are swapped first.
     */
    private void initHeader() {
        headerView = findViewById(R.id.vg_header);
        sizeText = (TextView) findViewById(R.id.tv_size);
        unitText = (TextView) findViewById(R.id.tv_unit);
        if (QQ_KEY.equals(action)) {
            ((ImageView) headerView.findViewById(R.id.iv_wechat)).setImageResource(R.drawable.qq);
            ((TextView) headerView.findViewById(R.id.clean_introduction)).setText(R.string.qq_clean_tips);
        }
        // Record the header height once it has been laid out
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        if (observer.isAlive()) {
            // The listener removes itself after its first call so that later layouts do not
            // overwrite the height; API levels below 16 only offer the older
            // removeGlobalOnLayoutListener name.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headerHeight = headerView.getHeight();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    private void initEmpty() {

    }

    /**
     * Splits a formatted size into a number of at most four characters and a unit. For example, if
     * StorageUtils.formatFileSize returned "123.45MB", quantity would be "123.", which loses its
     * trailing dot to become "123", and the unit would be "MB" because the second-to-last
     * character is not a digit. If it returned "512.00B", the second-to-last character '0' is a
     * digit, so the unit is just "B". Any formatted string shorter than 6 characters yields "0.00"
     * and "KB".
     */
    public static String[] formatSize(long total) {
        // 保底，如果大小位数出问题
        total = total < 0 ? 0 : total;
        String[] sizes = new String[2];
        String size = StorageUtils.formatFileSize(total);
        if (size.length() >= 6) {
            String quantity = size.substring(0, 4);
            String unit = size.substring(size.length() - 2, size.length() - 1);
            if (unit.matches("[0-9]")) {
                unit = size.substring(size.length() - 1, size.length());
            } else {
                unit = size.substring(size.length() - 2, size.length());
            }
            if (quantity.endsWith(".")) {
                quantity = quantity.replace(".", "");
            }
            sizes[0] = quantity;
            sizes[1] = unit;
        } else {
            sizes[0] = "0.00";
            sizes[1] = "KB";
        }
        return sizes;
    }

    /**
     * Clicks are ignored when there is no presenter, the category is null, or its progress is not
     * 0. A state of 0 starts a clean through the presenter and logs an event chosen by action and
     * fromSource. Any other state opens TencentDetailActivity for a result, passing the action,
     * the source and the position.
     */
    private void handleItemClick(int position) {
        if (presenter == null) return;
        DownloadTask category = presenter.getCategory(position);
        if (category == null || category.getProgress() != 0) return;

        if (category.getState() == 0) {
            presenter.onItemClick(position);
            if (QQ_KEY.equals(action)) {
                if (fromSource == 1) {
                    StatisticsUtils.trackEvent(this, "qqzq-qlhc-ljql");
                } else if (fromSource == 2) {
                    StatisticsUtils.trackEvent(this, "kp-qqzq-qlhc-ljql");
                } else if (fromSource == 3) {
                    StatisticsUtils.trackEvent(this, "gjx-qqzq-qlhc-ljql");
                }
            } else if (WECHAT_KEY.equals(action)) {
                if (fromSource == 1) {
                    StatisticsUtils.trackEvent(this, "wxzq-qlhc-ljql");
                } else if (fromSource == 2) {
                    StatisticsUtils.trackEvent(this, "kp-wxzq-qlhc-ljql");
                } else if (fromSource == 3) {
                    StatisticsUtils.trackEvent(this, "gjx-wxzq-qlhc-ljql");
                }
            }
        } else {
            Intent intent = new Intent(this, TencentDetailActivity.class);
            intent.setAction(getCleanType());
            intent.putExtra("from", fromSource);
            intent.putExtra(WECHAT_POSITION_KEY, position);
            startActivityForResult(intent, REQUEST_CODE_CHANGE);
        }
    }

    /**
     * Returns the intent action unchanged; handleItemClick also uses it as the action of the
     * detail intent.
     */
    @Override
    public String getCleanType() {
        return action;
    }

    /**
     * The work is posted to the main looper, so callers on any thread can use it while the view
     * changes stay on the UI thread.
     */
    @Override
    public void hideScanAnimation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                aniView.clearAnimation();
                aniView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The work runs 100 ms later on the view's queue. With headerHeight 600, marginPx 120 and
     * bottomOffset 0, the view becomes 720 px tall before the animation plays.
     */
    @Override
    public void showScanAnimation() {
        aniView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stretch the animation view over the header area before animating it
                aniView.getLayoutParams().height = headerHeight + marginPx + bottomOffset;
                aniView.setVisibility(View.VISIBLE);
                aniView.requestLayout();
                ViewUtils.playScanAnimation(TencentCleanActivity.this, aniView);
            }
        }, 100L);
    }

    /**
     * Only a RESULT_OK return for REQUEST_CODE_CHANGE with FLAG_CHANGE_KEY set to true causes a
     * refresh, which then posts the end event with withClean true; other results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_CHANGE == requestCode && resultCode == RESULT_OK) {
            if (data.getBooleanExtra(FLAG_CHANGE_KEY, false)) {
                setCleanState(true, true);
            }
        }
    }

    /**
     * initIntent runs first and already posts the first refresh, which only executes after this
     * method returns and all 28 scan-row fields are bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(this, true);
        initIntent();
        scanningContainer = (LinearLayout) findViewById(R.id.vg_scaning);
        scanItem1 = findViewById(R.id.scan1);
        scanIcon1 = findViewById(R.id.iv_scanning_icon1);
        scanName1 = findViewById(R.id.tv_scanning_name1);
        scanProgress1 = findViewById(R.id.junk_sort_item_apk_progress1);
        scanItem2 = findViewById(R.id.scan2);
        scanIcon2 = findViewById(R.id.iv_scanning_icon2);
        scanName2 = findViewById(R.id.tv_scanning_name2);
        scanProgress2 = findViewById(R.id.junk_sort_item_apk_progress2);
        scanItem3 = findViewById(R.id.scan3);
        scanIcon3 = findViewById(R.id.iv_scanning_icon3);
        scanName3 = findViewById(R.id.tv_scanning_name3);
        scanProgress3 = findViewById(R.id.junk_sort_item_apk_progress3);
        scanItem4 = findViewById(R.id.scan4);
        scanIcon4 = findViewById(R.id.iv_scanning_icon4);
        scanName4 = findViewById(R.id.tv_scanning_name4);
        scanProgress4 = findViewById(R.id.junk_sort_item_apk_progress4);
        scanItem5 = findViewById(R.id.scan5);
        scanIcon5 = findViewById(R.id.iv_scanning_icon5);
        scanName5 = findViewById(R.id.tv_scanning_name5);
        scanProgress5 = findViewById(R.id.junk_sort_item_apk_progress5);
        scanItem6 = findViewById(R.id.scan6);
        scanIcon6 = findViewById(R.id.iv_scanning_icon6);
        scanName6 = findViewById(R.id.tv_scanning_name6);
        scanProgress6 = findViewById(R.id.junk_sort_item_apk_progress6);
        scanItem7 = findViewById(R.id.scan7);
        scanIcon7 = findViewById(R.id.iv_scanning_icon7);
        scanName7 = findViewById(R.id.tv_scanning_name7);
        scanProgress7 = findViewById(R.id.junk_sort_item_apk_progress7);

    }

    @Override
    public void onDestroy() {
        // Ends the presenter's session before the base class tears down the activity.
        presenter.resetSession();
        super.onDestroy();
    }

    /**
     * The header height is read again here, because the layout listener may not have fired yet.
     * Gaining focus shows the animation when presenter.isScanFinished() is false, and otherwise
     * refreshes the rows and posts the end event without clean. Losing focus hides the animation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            headerHeight = headerView.getHeight();
            if (presenter != null)
                scanDone = presenter.isScanFinished();
            if (!scanDone) {
                showScanAnimation();
            } else {
                // Runs on every focus gain after the scan has finished, so the rows are rebuilt
                // and the end event is posted each time.
                setCleanState(true, false);
                hideScanAnimation();
            }
        } else {
            hideScanAnimation();
        }
    }

    /**
     * Returns at once for a null view; for QQ the empty-state message switches to the QQ text.
     */
    private void bindEmptyView(View view) {
        if (view == null) return;
        View btn = view.findViewById(R.id.btn);
        if (QQ_KEY.equals(action)) {
            ((TextView) view.findViewById(R.id.tv_show_content)).setText(R.string.qq_clean_empty_tips);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void setCleanState(final boolean notifyEnd, final boolean withClean) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (presenter.getItems() != null) {
                        List<DownloadTask> tasks = presenter.getItems().getTasks();
                        if (tasks != null) {
                            // Exactly seven tasks reveal the seventh row; with fewer it keeps its
                            // layout visibility, and tasks past index 6 match no row.
                            if (tasks.size() == 7) {
                                getScanItem7(TencentCleanActivity.this).setVisibility(View.VISIBLE);
                            }
                            // This branch runs when presenter.isScanFinished() returns false, and the
                            // else branch runs when it returns true. The flag is checked again for
                            // each task inside the loop.
                            if (!presenter.isScanFinished()) {
                                // Still scanning: refresh the progress rows
                                for (int i = 0; i < tasks.size(); i++) {
                                    DownloadTask task = tasks.get(i);
                                    // A null task returns from the whole runnable, not just the
                                    // loop, so the size text and the end event are skipped for
                                    // this call.
                                    if (task == null) return;
                                    if (!presenter.isScanFinished()) {
                                        if (i == 0) {
                                            getScanName1(TencentCleanActivity.this).setText(task.getName());
                                            getScanIcon1(TencentCleanActivity.this).setImageResource(task.getType());
                                            // In each row, a completed task clears the animated
                                            // background and shows the finish image, and an
                                            // unfinished one clears the image and shows the
                                            // animated progress background.
                                            if (task.isCompleted()) {
                                                getScanProgress1(TencentCleanActivity.this).setBackgroundDrawable(null);
                                                getScanProgress1(TencentCleanActivity.this).setImageResource(R.drawable.junk_scan_status_finish);
                                            } else {
                                                getScanProgress1(TencentCleanActivity.this).setImageDrawable(null);
                                                getScanProgress1(TencentCleanActivity.this).setBackgroundResource(R.drawable.progress_white_anim);
                                            }
                                        } else if (i == 1) {
                                            getScanName2(TencentCleanActivity.this).setText(task.getName());
                                            getScanIcon2(TencentCleanActivity.this).setImageResource(task.getType());
                                            if (task.isCompleted()) {
                                                getScanProgress2(TencentCleanActivity.this).setBackgroundDrawable(null);
                                                getScanProgress2(TencentCleanActivity.this).setImageResource(R.drawable.junk_scan_status_finish);
                                            } else {
                                                getScanProgress2(TencentCleanActivity.this).setImageDrawable(null);
                                                getScanProgress2(TencentCleanActivity.this).setBackgroundResource(R.drawable.progress_white_anim);
                                            }
                                        } else if (i == 2) {
                                            getScanName3(TencentCleanActivity.this).setText(task.getName());
                                            getScanIcon3(TencentCleanActivity.this).setImageResource(task.getType());
                                            if (task.isCompleted()) {
                                                getScanProgress3(TencentCleanActivity.this).setBackgroundDrawable(null);
                                                getScanProgress3(TencentCleanActivity.this).setImageResource(R.drawable.junk_scan_status_finish);
                                            } else {
                                                getScanProgress3(TencentCleanActivity.this).setImageDrawable(null);
                                                getScanProgress3(TencentCleanActivity.this).setBackgroundResource(R.drawable.progress_white_anim);
                                            }
                                        } else if (i == 3) {
                                            getScanName4(TencentCleanActivity.this).setText(task.getName());
                                            getScanIcon4(TencentCleanActivity.this).setImageResource(task.getType());
                                            if (task.isCompleted()) {
                                                getScanProgress4(TencentCleanActivity.this).setBackgroundDrawable(null);
                                                getScanProgress4(TencentCleanActivity.this).setImageResource(R.drawable.junk_scan_status_finish);
                                            } else {
                                                getScanProgress4(TencentCleanActivity.this).setImageDrawable(null);
                                                getScanProgress4(TencentCleanActivity.this).setBackgroundResource(R.drawable.progress_white_anim);
                                            }
                                        } else if (i == 4) {
                                            getScanName5(TencentCleanActivity.this).setText(task.getName());
                                            getScanIcon5(TencentCleanActivity.this).setImageResource(task.getType());
                                            if (task.isCompleted()) {
                                                getScanProgress5(TencentCleanActivity.this).setBackgroundDrawable(null);
                                                getScanProgress5(TencentCleanActivity.this).setImageResource(R.drawable.junk_scan_status_finish);
                                            } else {
                                                getScanProgress5(TencentCleanActivity.this).setImageDrawable(null);
                                                getScanProgress5(TencentCleanActivity.this).setBackgroundResource(R.drawable.progress_white_anim);
                                            }
                                        } else if (i == 5) {
                                            getScanName6(TencentCleanActivity.this).setText(task.getName());
                                            getScanIcon6(TencentCleanActivity.this).setImageResource(task.getType());
                                            if (task.isCompleted()) {
                                                getScanProgress6(TencentCleanActivity.this).setBackgroundDrawable(null);
                                                getScanProgress6(TencentCleanActivity.this).setImageResource(R.drawable.junk_scan_status_finish);
                                            } else {
                                                getScanProgress6(TencentCleanActivity.this).setImageDrawable(null);
                                                getScanProgress6(TencentCleanActivity.this).setBackgroundResource(R.drawable.progress_white_anim);
                                            }

                                        } else if (i == 6) {
                                            getScanName7(TencentCleanActivity.this).setText(task.getName());
                                            getScanIcon7(TencentCleanActivity.this).setImageResource(task.getType());
                                            if (task.isCompleted()) {
                                                getScanProgress7(TencentCleanActivity.this).setBackgroundDrawable(null);
                                                getScanProgress7(TencentCleanActivity.this).setImageResource(R.drawable.junk_scan_status_finish);
                                            } else {
                                                getScanProgress7(TencentCleanActivity.this).setImageDrawable(null);
                                                getScanProgress7(TencentCleanActivity.this).setBackgroundResource(R.drawable.progress_white_anim);
                                            }

                                        }
                                    }
                                }
                            } else {
                                // Scan finished: replace the progress rows with the result cards
                                getResultScroll(TencentCleanActivity.this).setVisibility(View.VISIBLE);
                                // The results are rebuilt from scratch; childView is cleared as
                                // well, otherwise addCards would keep adding rows to a card that
                                // was just removed.
                                getResultContainer(TencentCleanActivity.this).removeAllViews();
                                childView = null;
                                getScanningContainer(TencentCleanActivity.this).setVisibility(View.GONE);
                                addCards(getResultContainer(TencentCleanActivity.this), presenter.getItems());
                            }
                        }

                        // Negative totals are treated as 0 inside formatSize before the two parts
                        // are written to the header.
                        String[] sizes = formatSize(presenter.getTotalSize());
                        if (sizes != null && sizes.length == 2) {
                            getSizeText(TencentCleanActivity.this).setText(sizes[0]);
                            getUnitText(TencentCleanActivity.this).setText(sizes[1]);
                        }
                    }
                    // The end event is a QQ event only when the action matches QQ_KEY; any other
                    // action, null included, sends the WeChat event, both through the default
                    // EventBus.
                    if (notifyEnd) {
                        if (QQ_KEY.equals(getAction(TencentCleanActivity.this))) {
                            QQCleanEndEvent event = new QQCleanEndEvent();
                            event.withClean = withClean;
                            EventBus.getDefault().post(event);
                        } else {
                            WxCleanEndEvent event = new WxCleanEndEvent();
                            event.withClean = withClean;
                            EventBus.getDefault().post(event);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each task with state 0 and a remaining size above 0 gets its own card, and its button calls
     * presenter.onItemClick directly. Every other task with a remaining size above 0 becomes a row in
     * one shared child card, created on first need. Those row clicks go through handleItemClick.
     * Tasks with a remaining size of 0 or less get no view.
     */
    public void addCards(LinearLayout card, final TaskQueue items) {
        int i = 0;
        List<DownloadTask> tasks = items.getTasks();
        int size = tasks.size();
        while (i < size) {
            DownloadTask task = tasks.get(i);
            // Tasks with state 0 get a standalone card with a clean button; tasks in any other
            // state go into the shared child card, and tasks with no remaining size get neither.
            if (task.getState() == 0) {
                if (task.getRemainingSize() > 0) {
                    // Inflating with a null parent drops the layout parameters of the card's root,
                    // so the card takes the container's default ones.
                    LayoutInflater inflater = LayoutInflater.from(CleanApplication.appContext);
                    View view = inflater.inflate(R.layout.cardview_default, null);
                    TextView trustSize = (TextView) view.findViewById(R.id.tv_trust_size);
                    TextView trustStatus = (TextView) view.findViewById(R.id.btn_scan_status);
                    TextView trustInfo = (TextView) view.findViewById(R.id.tv_trust_info);
                    TextView trustName = (TextView) view.findViewById(R.id.tv_trust_name);
                    TextView trustDelResult = (TextView) view.findViewById(R.id.tv_trust_del_result);
                    ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                    View llScanning = view.findViewById(R.id.ll_scanning);
                    llScanning.setVisibility(View.GONE);
                    trustInfo.setText(task.getPath());
                    trustName.setText(task.getName());
                    trustDelResult.setText(task.getUrl());
                    // The filter above checks the remaining size, but both the size label and the
                    // button text show the task's full size.
                    trustSize.setText(StorageUtils.formatFileSize(task.getSize()));
                    trustStatus.setText("立即清理 " + StorageUtils.formatFileSize(task.getSize()));
                    ivIcon.setImageResource(R.drawable.ic_cache);
                    // The captured index is the task's position in the full list, the same index
                    // that handleItemClick and the presenter use, not its position among the
                    // cards.
                    final int position = i;
                    trustStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.onItemClick(position);
                        }
                    });
                    card.addView(view);
                }
            } else if (task.getRemainingSize() > 0) {
                // The shared child card is inflated and added once per rebuild, at the point where
                // the first such task appears among the cards.
                if (childView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    childView = inflater.inflate(R.layout.tencent_layout_child, null);
                    card.addView(childView);
                }
                LinearLayout llDetail = (LinearLayout) childView.findViewById(R.id.vg_child_detail);
                LayoutInflater inflaterDetail = LayoutInflater.from(getApplicationContext());
                View childItem = inflaterDetail.inflate(R.layout.tencent_layout_child_item, null);
                TextView trustName = (TextView) childItem.findViewById(R.id.tv_trust_name);
                TextView trustSize = (TextView) childItem.findViewById(R.id.tv_trust_size);
                childItem.findViewById(R.id.line);
                trustName.setText(task.getName());
                trustSize.setText(StorageUtils.formatFileSize(task.getSize()));
                final int position = i;
                // These tasks have a state other than 0, so a click reaches the detail-screen
                // branch of handleItemClick, provided the presenter's category at that position is
                // not null and has progress 0.
                childItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickItem(TencentCleanActivity.this, position);
                    }
                });
                llDetail.addView(childItem);
            }
            i++;
        }
    }

}
