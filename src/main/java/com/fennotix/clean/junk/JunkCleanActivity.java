package com.fennotix.clean.junk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.junk.JunkManager;
import app.junk.JunkScanner;
import app.junk.ScanDatabase;
import app.junk.model.AppEntry;
import app.junk.model.CacheFile;
import app.junk.model.CacheGroup;
import app.junk.model.JunkCategory;
import app.junk.model.JunkItem;
import app.util.CleanExecutor;
import app.util.DensityUtils;
import app.util.NumberUtil;
import app.util.RandomUtil;
import app.util.SizeTextUtils;
import app.util.StatisticsUtils;
import app.util.StatusBarUtil;
import app.util.StorageUtils;
import app.util.ViewUtils;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.ScanCleanActivity;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.home.clean.JunkCleanEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JunkCleanActivity extends BaseActivity implements View.OnClickListener, JunkScanner.ScanListener, ScanFinishFragment.FragmentListener, CleaningFragment.ProgressListener, CleanOverFragment.CleanOverListener {
    public boolean scanStarted = false;
    public TransitionDrawable orangeToRedCBg;

    public TransitionDrawable blueToGreenDrawable;
    public TransitionDrawable greenToOrangeDrawable;
    public TransitionDrawable orangeToRedDrawable;
    public TransitionDrawable blueToGreenDrawableAlt;
    public TransitionDrawable greenToOrangeDrawableAlt;
    public TransitionDrawable orangeToRedDrawableAlt;
    public TransitionDrawable bgDrawable;
    public TransitionDrawable blueToGreenCBg;
    public TransitionDrawable greenToOrangeCBg;
    public static final String TAG_SCANNING = "scanning";
    public static final String TAG_STOP = "stop";
    public static final String TAG_SCAN_FINISH = "scanFinish";
    public static final String TAG_CLEANING = "cleaning";
    public static final String KEY_SHOW_GUIDER = "key_show_guider";
    public static final int DEFAULT_COUNT = 3;

    public View backgroundView;
    public View titleRoot;
    public TextView stopButton;
    public View aniView;
    public int statusBarHeight;
    public LinearLayout bottomLayout;
    public View divider;

    public JunkScanner scanner;
    public Resources resources;
    public long junkSize;
    public boolean finished;
    public String eventId;

    public List<JunkCategory> junkGroups;

    public static class JunkSnapshot {
        public List<JunkCategory> items;
        public long total;

        public JunkSnapshot(List<JunkCategory> items, long total) {
            this.items = items;
            this.total = total;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_silver;
    }

    private ArrayList<JunkItem> collectCleanableFiles() {
        List<JunkCategory> groups = scanner.getGroups();
        ArrayList<JunkItem> cleaned = new ArrayList<>();
        for (JunkCategory group : groups) {
            List<JunkItem> items = group.getItems();
            for (JunkItem item : items) {
                if (item instanceof CacheGroup) {
                    CacheGroup cache = (CacheGroup) item;
                    if ("com.android.system.cache".equals(cache.packageName)) {
                        if (cache.getState() == 1) {
                            cleaned.add(cache);
                        }
                    } else if (cache.getState() == 1) {
                        cleaned.add(cache);
                    } else if (cache.children != null) {
                        for (CacheFile file : cache.children) {
                            if (file.getState() == 1) {
                                cleaned.add(cache);
                                break;
                            }
                        }
                    }
                } else if (item.getState() == 1) {
                    cleaned.add(item);
                }
            }
        }
        return cleaned;
    }

    public static void finishScanPhase(JunkCleanActivity activity) {
        activity.showScanFinishFragment();
    }

    public static View getAniView(JunkCleanActivity activity) {
        return activity.aniView;
    }

    private ScanningFragment findScanningFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_SCANNING);
        if (fragment != null) {
            return (ScanningFragment) fragment;
        }
        return null;
    }

    public static JunkScanner getScanner(JunkCleanActivity activity) {
        return activity.scanner;
    }

    public static boolean isStopped(JunkCleanActivity activity) {
        return activity.stopped;
    }

    public static long getStepSize(JunkCleanActivity activity) {
        return activity.stepSize;
    }

    public static void updateProgress(JunkCleanActivity activity, long size) {
        activity.updateProgressText(size);
    }

    public static List setJunkGroups(JunkCleanActivity activity, List groups) {
        activity.junkGroups = groups;
        return groups;
    }

    public static boolean setStopped(JunkCleanActivity activity, boolean stopped) {
        activity.stopped = stopped;
        return stopped;
    }

    public static long setProgress(JunkCleanActivity activity, long size) {
        activity.progressSize = size;
        return size;
    }

    public static long setStepSize(JunkCleanActivity activity, long size) {
        activity.stepSize = size;
        return size;
    }

    public static Handler getHandler(JunkCleanActivity activity) {
        return activity.handler;
    }

    public static long getProgress(JunkCleanActivity activity) {
        return activity.progressSize;
    }

    public static ScanningFragment getScanningFragment(JunkCleanActivity activity) {
        return activity.findScanningFragment();
    }

    private void loadTransitionDrawables() {
        blueToGreenDrawable = (TransitionDrawable) ContextCompat.getDrawable(CleanApplication.appContext, R.drawable.drawable_blue2green);
        blueToGreenDrawableAlt = (TransitionDrawable) ContextCompat.getDrawable(CleanApplication.appContext, R.drawable.drawable_blue2green);
        greenToOrangeDrawable = (TransitionDrawable) ContextCompat.getDrawable(CleanApplication.appContext, R.drawable.drawable_green2oragle);
        greenToOrangeDrawableAlt = (TransitionDrawable) ContextCompat.getDrawable(CleanApplication.appContext, R.drawable.drawable_green2oragle);
        orangeToRedDrawable = (TransitionDrawable) ContextCompat.getDrawable(CleanApplication.appContext, R.drawable.drawable_oragle2red);
        orangeToRedDrawableAlt = (TransitionDrawable) ContextCompat.getDrawable(CleanApplication.appContext, R.drawable.drawable_oragle2red);
        blueToGreenCBg = (TransitionDrawable) ContextCompat.getDrawable(CleanApplication.appContext, R.drawable.drawable_blue2green);
        greenToOrangeCBg = (TransitionDrawable) ContextCompat.getDrawable(CleanApplication.appContext, R.drawable.drawable_green2oragle);
        orangeToRedCBg = (TransitionDrawable) ContextCompat.getDrawable(CleanApplication.appContext, R.drawable.drawable_oragle2red);
    }

    private void startScan() {
        initScanner();
    }

    private void showScanningFragment() {
        ScanningFragment fragment = ScanningFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment, TAG_SCANNING).commitAllowingStateLoss();
        ViewGroup.LayoutParams params = aniView.getLayoutParams();
        params.height = params.height + DensityUtils.dp2px(40.0f) + statusBarHeight;
        aniView.requestLayout();
        aniView.setVisibility(View.VISIBLE);
        ViewUtils.playScanAnimation(this, aniView);
    }

    private void bindViews() {
        titleRoot = findViewById(R.id.title_root2);
        stopButton = (TextView) findViewById(R.id.btn_stop);
        aniView = findViewById(R.id.ani_view);
        stopButton.setOnClickListener(this);
        stopButton.setTag(TAG_STOP);
        divider = findViewById(R.id.divider);
    }

    private void resetStopButton() {
        if (stopButton != null) {
            stopButton.setText(getString(R.string.bt_stop));
            stopButton.setTag(TAG_STOP);
        }
    }

    private boolean isGuideShown() {
        return false;
    }

    private void startCleaning() {
        ArrayList<JunkItem> cleaned = collectCleanableFiles();
        if (cleaned != null && cleaned.size() != 0) {
            junkSize = scanner.getSelectedSize();
            stopButton.setTag(TAG_CLEANING);
            onCleanFinished();
            finish();
        }
    }

    private void showCleanOverFragment() {
        if (!isFinishing() && !getSupportFragmentManager().isDestroyed()) {
            if (aniView.getVisibility() == View.VISIBLE) {
                aniView.clearAnimation();
                aniView.setVisibility(View.GONE);
            }
            stopButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            CleanOverFragment fragment = CleanOverFragment.newInstance(junkSize);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void showScanFinishFragment() {
        aniView.clearAnimation();
        aniView.setVisibility(View.GONE);
        ScanFinishFragment fragment = ScanFinishFragment.newInstance();
        long totalSize = scanner.getPendingSize();
        junkGroups = scanner.getGroups();
        fragment.setGroups(junkGroups);
        fragment.setJunkSize(totalSize);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
        updateJunkButtonText();
        stopButton.setTag(TAG_SCAN_FINISH);
    }

    private void updateJunkButtonText() {
        long selected = scanner.getSelectedSize();
        String label = resources.getString(R.string.btn_junk_clean) + StorageUtils.formatFileSize(selected);
        stopButton.setText(label);
    }

    public void initScanner() {
        if (scanner == null) {
            scanner = JunkScanner.getInstance(this);
        } else {
            scanner.resetSizes();
        }
        ScanDatabase database = new ScanDatabase();
        SQLiteDatabase sqLiteDatabase = database.openDatabase();
        scanner.setDatabase(sqLiteDatabase);
        scanner.setListener(this);
        scanner.setActive(true);
        scanner.start(false);
        stopped = false;
        progressSize = 0L;
        startProgressTimer(250 * 1024);
        handler.sendEmptyMessageDelayed(9, 2500L);
    }

    @Override
    public void onCleanFinished() {
        if (junkGroups != null) {
            JunkManager.fromContext(CleanApplication.appContext).saveCleanSnapshot(new JunkSnapshot(new ArrayList<>(junkGroups), junkSize));
        }
        BackgroundDoSomethingService.start(CleanApplication.appContext, "", "");
        JunkCleanEvent event = new JunkCleanEvent();
        event.size = junkSize;
        EventBus.getDefault().post(event);
        Intent intent = new Intent(this, ScanCleanActivity.class);
        intent.putExtra(ScanCleanActivity.EXTRA_TOTAL, junkSize);
        startActivity(intent);
    }

    public long stepSize;
    public long progressSize;
    public boolean stopped = false;
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            long jitter;
            long total;
            long stepMb;
            switch (msg.what) {
                case 4: {
                    jitter = RandomUtil.nextRandomInt(10 * 1024, 50 * 1024);
                    progressSize += stepSize + jitter;
                    if (progressSize > 0L) {
                        updateProgressText(progressSize);
                    }
                    if (msg.arg1 != 1) {
                        handler.sendEmptyMessageDelayed(4, 50L);
                    }
                    break;
                }
                case 5: {
                    handler.removeMessages(9);
                    handler.removeMessages(4);
                    stopped = true;
                    total = scanner.getTotalJunkSize();
                    if (progressSize < total) {
                        stepSize = (total - progressSize) / 30;
                        Message message = handler.obtainMessage();
                        message.what = 55;
                        handler.sendMessage(message);
                        handler.sendEmptyMessageDelayed(100, 1500L);
                    } else {
                        long finalStepMb = progressSize > 1024 * 1024 * 1024 ? 20 : 2;
                        long finalStep = 1024 * 1024 * finalStepMb;
                        Message message = handler.obtainMessage();
                        message.what = 55;
                        stepSize = finalStep / 30;
                        handler.sendMessage(message);
                        handler.sendEmptyMessageDelayed(100, 1500L);
                    }
                    break;
                }
                case 9: {
                    handler.removeMessages(4);
                    long displaySize = scanner.getTotalJunkSize();
                    if (displaySize > progressSize) {
                        stepSize = (displaySize - progressSize) / 40;
                        if (stepSize > 0) {
                            if (!stopped) {
                                Message message = handler.obtainMessage();
                                message.what = 4;
                                handler.sendMessage(message);
                            }
                        } else if (!stopped) {
                            stepMb = progressSize > 1024 * 1024 * 1024 ? 20 : 2;
                            long step = 1024 * 1024 * stepMb;
                            Message message = handler.obtainMessage();
                            message.what = 4;
                            stepSize = step / 40;
                            handler.sendMessage(message);
                        }
                    } else if (!stopped) {
                        stepMb = progressSize > 1024 * 1024 * 1024 ? 20 : 2;
                        long step = 1024 * 1024 * stepMb;
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        stepSize = step / 40;
                        handler.sendMessage(message);
                    }
                    if (!stopped) {
                        handler.sendEmptyMessageDelayed(9, 2000L);
                    }
                    break;
                }
                case 10:
                    progressSize += msg.arg1;
                    if (progressSize > 0L) {
                        updateProgressText(progressSize);
                    }
                    break;
                case 55: {
                    progressSize += stepSize;
                    if (progressSize > 0L) {
                        updateProgressText(progressSize);
                    }
                    handler.sendEmptyMessageDelayed(55, 50L);
                    break;
                }
                case 100: {
                    handler.removeMessages(55);
                    progressSize = scanner.getTotalJunkSize();
                    updateProgressText(progressSize);
                    scanner.setPendingSize(progressSize);
                    CleanExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Spread the gap between the shown size and the scanned size over cache entries
                            long gap = progressSize - scanner.getTotalJunkSize();
                            List<JunkCategory> groups = scanner.getGroups();
                            Collection<AppEntry> apps = JunkManager.fromContext(CleanApplication.appContext).getUserApps().values();
                            int appCount = apps.size();
                            int spreadCount;
                            if (gap > 2L * 1024 * 1024 * 1024) {
                                spreadCount = 30;
                            } else if (gap > 1024 * 1024 * 1024) {
                                spreadCount = 20;
                            } else {
                                spreadCount = 10;
                            }
                            if (gap <= 0) {
                                // The shown size is the scanned size: the entries stay as scanned.
                            } else if (groups == null || groups.size() == 0) {
                                long increment = gap / spreadCount;
                                groups = new ArrayList<>();
                                JunkCategory group = new JunkCategory();
                                group.setTitle("缓存垃圾");
                                group.setSize(gap);
                                List<JunkItem> items = new ArrayList<>();
                                if (appCount > 0) {
                                    int count = 0;
                                    for (AppEntry app : apps) {
                                        count++;
                                        CacheGroup item = new CacheGroup();
                                        item.setState(1);
                                        item.name = app.label;
                                        item.size = RandomUtil.randomScale(increment);
                                        item.packageName = app.packageName;
                                        items.add(item);
                                        if (count == spreadCount) {
                                            break;
                                        }
                                    }
                                }
                                group.setItems(items);
                                groups.add(0, group);
                                scanner.setGroups(groups);
                                scanner.setCacheItems(items);
                            } else {
                                JunkCategory first = groups.get(0);
                                String groupName = first.getTitle();
                                if ("缓存垃圾".equals(groupName)) {
                                    List<JunkItem> items = first.getItems();
                                    if (items != null && items.size() > 0) {
                                        long increment = gap / (items.size() + spreadCount);
                                        for (JunkItem item : items) {
                                            item.size += increment;
                                        }
                                        if (appCount > 0) {
                                            int innerCount = 0;
                                            for (AppEntry app : apps) {
                                                innerCount++;
                                                CacheGroup item = new CacheGroup();
                                                item.setState(1);
                                                item.name = app.label;
                                                item.size = RandomUtil.randomScale(increment);
                                                item.packageName = app.packageName;
                                                items.add(item);
                                                if (innerCount == spreadCount) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    first.setSize(first.getSize() + gap);
                                    scanner.setCacheItems(items);
                                } else {
                                    long increment = gap / spreadCount;
                                    JunkCategory group = new JunkCategory();
                                    group.setTitle("缓存垃圾");
                                    group.setSize(gap);
                                    List<JunkItem> items = new ArrayList<>();
                                    if (appCount > 0) {
                                        int count = 0;
                                        for (AppEntry app : apps) {
                                            count++;
                                            CacheGroup item = new CacheGroup();
                                            item.setState(1);
                                            item.name = app.label;
                                            item.size = RandomUtil.randomScale(increment);
                                            item.packageName = app.packageName;
                                            items.add(item);
                                            if (count == spreadCount) {
                                                break;
                                            }
                                        }
                                    }
                                    group.setItems(items);
                                    groups.add(0, group);
                                    scanner.setCacheItems(items);
                                }
                            }
                            JunkManager.fromContext(CleanApplication.appContext).setItems(groups);
                            scanner.setGroups(groups);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    JunkScanner.needRefresh = false;
                                    finishScanPhase(JunkCleanActivity.this);
                                }
                            });
                        }
                    });
                    break;
                }
            }
            return false;
        }
    });

    @Override
    public void onPathScanned(String path) {
        if (isFinishing()) {
            return;
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !getSupportFragmentManager().isDestroyed()) {
                    if (progress != 5) {
                        if (getScanningFragment(JunkCleanActivity.this) != null) {
                            getScanningFragment(JunkCleanActivity.this).showSortItem(progress);
                        }
                    } else {
                        getAniView(JunkCleanActivity.this).clearAnimation();
                        getAniView(JunkCleanActivity.this).setVisibility(View.GONE);
                        setJunkGroups(JunkCleanActivity.this, getScanner(JunkCleanActivity.this).getGroups());
                        getHandler(JunkCleanActivity.this).sendEmptyMessage(5);
                    }
                }
            }
        });
    }

    public boolean isCleanFinished() {
        return finished;
    }

    @Override
    public void onSizeChanged(long currentSize) {
        if (currentSize == 0) {
            int color = ContextCompat.getColor(CleanApplication.appContext, R.color.main_blue);
            if (backgroundView != null) {
                backgroundView.setBackgroundColor(color);
            }
        } else if (currentSize <= 10 * 1024 * 1024) {
            int color = ContextCompat.getColor(CleanApplication.appContext, R.color.clean_bg_green);
            if (backgroundView != null) {
                backgroundView.setBackgroundColor(color);
            }
        } else if (currentSize <= 75 * 1024 * 1024) {
            int color = ContextCompat.getColor(CleanApplication.appContext, R.color.clean_bg_orange);
            if (backgroundView != null) {
                backgroundView.setBackgroundColor(color);
            }
        } else {
            int color = ContextCompat.getColor(CleanApplication.appContext, R.color.clean_bg_red);
            if (backgroundView != null) {
                backgroundView.setBackgroundColor(color);
            }
        }
    }

    @Override
    public void onAnimationFinished() {
    }

    @Override
    public void onResultReady() {
        updateJunkButtonText();
    }

    private void updateProgressText(long sizeInBytes) {
        if (scanner == null || isFinishing()) {
            return;
        }
        String[] sizeParts = SizeTextUtils.formatSizeParts(sizeInBytes);
        ScanningFragment fragment = findScanningFragment();
        if (fragment != null) {
            fragment.setSizeAndUnit(sizeParts);
            applyProgressBackground(sizeInBytes);
        }
    }

    @SuppressLint({"NewApi"})
    private void applyProgressBackground(long sizeInBytes) {
        ScanningFragment fragment = findScanningFragment();
        if (fragment == null) {
            return;
        }
        if (sizeInBytes > 0) {
            int color = ContextCompat.getColor(CleanApplication.appContext, R.color.clean_bg_red);
            titleRoot.setBackgroundColor(color);
            fragment.setHeadBackgroundColor(color);
        }
    }

    @Override
    public void onColorChanged(int color) {
        if (titleRoot != null && color != 0) {
            titleRoot.setBackgroundColor(color);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_stop:
                if (view.getTag() == null) {
                    return;
                }
                String mode = view.getTag().toString();
                if (TAG_STOP.equals(mode)) {
                    if (scanner != null && scanner.isActive()) {
                        scanner.setActive(false);
                    }
                } else if (TAG_SCAN_FINISH.equals(mode)) {
                    startCleaning();
                    if (!TextUtils.isEmpty(eventId)) {
                        StatisticsUtils.trackEvent(this, eventId);
                    }
                }
                break;
            case R.id.junk_title_txt:
            case R.id.prl_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(this, true);
        setTitleText("垃圾清理");
        resources = getResources();
        loadTransitionDrawables();
        bindViews();
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        Intent intent = getIntent();
        int toFinish = 0;
        if (intent != null) {
            toFinish = intent.getIntExtra("toFinish", 0);
            eventId = intent.getStringExtra("eventId");
        }
        if (toFinish == 0) {
            showScanningFragment();
            startScan();
        } else {
            scanner = JunkScanner.getInstance(this);
            List<JunkCategory> groups = scanner.getGroups();
            if (groups != null && groups.size() != 0) {
                showScanFinishFragment();
            } else {
                showScanningFragment();
                startScan();
            }
        }
    }

    @Override
    public void onDestroy() {
        blueToGreenDrawable = null;
        greenToOrangeDrawable = null;
        orangeToRedDrawable = null;
        blueToGreenDrawableAlt = null;
        greenToOrangeDrawableAlt = null;
        orangeToRedDrawableAlt = null;
        bgDrawable = null;
        JunkScanner.needRefresh = false;
        handler.removeCallbacksAndMessages(null);
        try {
            if (scanner != null) {
                scanner.setActive(false);
                scanner.closeDatabase();
                JunkManager.fromContext(CleanApplication.appContext).setItems(junkGroups);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void startProgressTimer(long stepBytes) {
        stepSize = stepBytes;
        Message message = handler.obtainMessage();
        message.what = 4;
        handler.sendMessageDelayed(message, 500L);
    }
}
