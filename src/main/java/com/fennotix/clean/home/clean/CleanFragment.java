/*
 * Runs the home cleaning screen. Once storage permission is granted it starts a junk scan, a video
 * scan and QQ/WeChat scans, and shows their sizes on cards. It also fills speed, battery, cooling
 * and virus cards from memory usage, battery temperature, RandomUtil values and timestamps kept in
 * MmkvPreferences. Scanner callbacks and EventBus subscribers feed numbered messages to
 * messageHandler, and messages 4, 9 and 55 reschedule themselves every 50 ms to raise the junk
 * counter until message 100 freezes it and tops up the scanner's groups. modeActive and activeMode
 * let only the first speed, battery or cooling card that qualifies take the highlighted text and
 * icon.
 */
package com.fennotix.clean.home.clean;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.lib.core.AdManager;
import app.dialog.PermissionDialog;
import app.clean.junk.ui.CleanTipFourCallback;
import app.clean.junk.ui.CleanTipOneCallback;
import app.clean.junk.ui.CleanTipThreeCallback;
import app.clean.junk.ui.CleanTipTwoCallback;
import app.clean.video.VideoScanner;
import app.junk.JunkManager;
import app.junk.JunkScanner;
import app.junk.ScanDatabase;
import app.junk.model.AppEntry;
import app.junk.model.CacheGroup;
import app.junk.model.JunkCategory;
import app.junk.model.JunkItem;
import app.download.TaskQueue;
import app.scan.FileScanner;
import app.util.CleanExecutor;
import app.util.DateUtils;
import app.util.MmkvPreferences;
import app.util.ProcessUtils;
import app.util.SizeFormatter;
import app.util.RandomUtil;
import app.util.SizeTextUtils;
import app.util.StatisticsUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.ScanCleanActivity;
import com.fennotix.clean.base.BaseFragment;
import com.fennotix.clean.home.HomeActivity;
import com.fennotix.clean.home.clean.cool.PhoneCoolingActivity;
import com.fennotix.clean.home.clean.event.CoolDownEvent;
import com.fennotix.clean.home.clean.event.SavePowerEvent;
import com.fennotix.clean.home.clean.event.SpeedEvent;
import com.fennotix.clean.home.clean.event.VirusCleanEvent;
import com.fennotix.clean.home.clean.power.PhoneSuperPowerDetailActivity;
import com.fennotix.clean.home.tool.video.CleanVideoEvent;
import com.fennotix.clean.home.tool.video.CleanVideoManageActivity;
import com.fennotix.clean.junk.BackgroundDoSomethingService;
import com.fennotix.clean.junk.JunkCleanActivity;
import com.fennotix.clean.tencent.qq.QQCleanEndEvent;
import com.fennotix.clean.tencent.qq.QQScanEndEvent;
import com.fennotix.clean.tencent.view.TencentCleanActivity;
import com.fennotix.clean.tencent.wechat.WxScanEndEvent;
import com.fennotix.clean.tencent.wechat.presenter.WxCleanEndEvent;
import com.fennotix.clean.viruskill.VirusKillActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class CleanFragment extends BaseFragment {

    /**
     * Used only through offsets: TEMP_LIMIT - 94 = 36 is the degree threshold in batteryReceiver,
     * and TEMP_LIMIT - 92 = 38 is the base of the temperature shown when that threshold is
     * reached.
     */
    public static final int TEMP_LIMIT = 130;

    /**
     * Static, so the value outlives this fragment instance. It is written by refreshSpeedCard and
     * the speed card's click handler, and is the fallback for the stored "quick_speed_number".
     */
    public static long speedPercent = 0;
    public static boolean speedOptimized = false;
    public static boolean powerOptimized = false;
    public static boolean coolingOptimized = false;
    /**
     * Starts at 6, which is also the floor of every range refreshBatteryCard and the battery click
     * handler draw from. Both clamp it to at most 20.
     */
    public static int powerAppCount = 6;
    /**
     * Whole degrees. batteryReceiver sets it to 38 to 40 when the battery is hot, and the cooling
     * click sets it from a RandomUtil range otherwise. It is passed to PhoneCoolingActivity as the
     * "value" extra.
     */
    public static int temperature = 0;
    public static int virusRiskCount = 0;
    public static int extraVirusRiskCount = 0;
    /**
     * 500 × 1024 × 1024 = 524,288,000 bytes, which still fits in int arithmetic before widening.
     * updateVideoCard switches to the "large storage" wording at or above this size.
     */
    public static final long VIDEO_SIZE_LIMIT = 500 * 1024 * 1024;
    public TextView wxStatus,qqStatus;
    public TextView junkStatus,junkStatusRed;
    public ImageView videoOkIcon;
    public TextView videoCardTitle, videoCardTip, videoCardTipBig,qqCardTitle,qqCardTip,qqCardTipBig,wxCardTitle,wxCardTip,wxCardTipBig;
    public View videoContainer,wxContainer,qqContainer, noPermissionView;
    public ImageView qqOkIcon,wxOkIcon;
    public TextView junkSizeText, junkUnitText, goDetailView,junkCleanSizeText, junkCleanUnitText;
    public View noJunkView, hasJunkView,totalJunkCleanView;
    public LottieAnimationView scanAnimation;
    public ImageView scanEndIcon;
    /**
     * Set by message 5 when the junk scanner reports completion. It stops message 9 from
     * rescheduling itself and from restarting the message-4 counter. startJunkScan clears it for a
     * rescan.
     */
    public boolean scanFinished = false;

    public ImageView speedIcon;
    public ImageView savePowerIcon;
    public ImageView coolIcon;

    public TextView speedTip;
    public TextView batteryTip;
    public TextView coolTip;
    public View speedView, batteryView, coolView;
    /**
     * modeActive says whether a card has already claimed the highlighted state. activeMode records
     * which one: 1 is cooling, 2 is battery and 3 is speed. The CoolDown, Speed and SavePower
     * subscribers release the claim only when activeMode matches their card.
     */
    public boolean modeActive = false;
    public int activeMode = 0;

    /**
     * Written by the QQ and WeChat scan/clean subscribers from the scanners' TaskQueue totals,
     * then read on the handler side by updateQqCard, updateWxCard and messages 22 and 11.
     */
    public long qqJunkSize;
    public long wxJunkSize;

    public RxPermissions rxPermissions;
    public JunkScanner junkScanner;
    public FileScanner qqManager,wxManager;
    public TextView virusTitle;
    public TextView virusContent;
    public ImageView virusIcon;
    public boolean viewCreated;
    /**
     * scanStarted makes startScan run once per fragment instance, because nothing shown resets it.
     * scanLaunched does the same for the video and QQ/WeChat scans in startScanning. A rescan from
     * the junk button goes straight to startJunkScan and bypasses both.
     */
    public boolean scanStarted=false;
    public boolean scanLaunched=false;
    /**
     * onViewCreated already calls refreshCoolState, so the first onResume only clears this flag
     * instead of registering the battery receiver a second time.
     */
    public boolean skipFirstResume = true;

    /**
     * This is the displayed total, not the scanned total. The counter messages drive it toward
     * three times JunkScanner.getTotalJunkSize(), a clean subtracts the cleaned size from it, and
     * startJunkScan resets it to 0.
     */
    public long junkTotal = 0;//垃圾总大小
    public long junkCleanedTotal = 0;//已清理的总大小
    public int pendingScanCountValue;
    public int pendingCleanCountValue;
    public int pendingTaskCountValue;
    public long lastJunkBytes;
    public long pendingJunkBytes;//扫描计数每次增加的大小
    /**
     * 100 × 1024 × 1024 bytes. QQ and WeChat totals at or above this value get the unselected
     * title and the "large cache" tip; smaller positive totals get the selected style.
     */
    public static final long BIG_CACHE_SIZE = 100 * 1024 * 1024;

    /**
     * Built with a callback on the thread that creates the fragment, so every case below runs on
     * that thread's looper. Subscribers and the scanner listener post here instead of touching
     * views from whatever thread they run on.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Message codes: 1, 2 and 11, 22 refresh the WeChat and QQ cards; 3 and 33 refresh the
            // video card; 4, 9 and 55 animate the junk counter; 5 ends the junk scan; 100 freezes
            // the total; 6 shows the cleaned total; 10 adds arg1 bytes.
            int what = msg.what;
            switch (what) {
                case 1:
                    // msg.obj carries the boolean returned by the scan-end event's isComplete(),
                    // boxed. A non-Boolean obj would make this cast throw.
                    boolean wxComplete = (boolean) msg.obj;
                    updateWxCard(wxComplete);
                    break;
                case 2:
                    boolean qqComplete = (boolean) msg.obj;
                    updateQqCard(qqComplete);
                    break;
                case 3:
                    // 3 and 33 are handled the same way. The card reads the static
                    // VideoScanner.videoFiles and VideoScanner.totalSize, so the message needs no
                    // payload.
                    updateVideoCard(VideoScanner.videoFiles.size());
                    break;
                case 4:
                    // Each tick adds the current step plus a RandomUtil amount drawn with bounds
                    // of 10 KB and 50 KB. With the initial 256,000-byte step from
                    // startJunkCounter, that is roughly 5 MB a second at 20 ticks a second.
                    junkTotal += pendingJunkBytes + RandomUtil.nextRandomInt(10 * 1024, 50 * 1024);
                    if (junkTotal > 0) {
                        String[] totalSize = SizeTextUtils.formatSizeParts(junkTotal);
                        junkSizeText.setText(totalSize[0]);
                        junkUnitText.setText(totalSize[1]);
                        hasJunkView.setVisibility(View.VISIBLE);
                        noJunkView.setVisibility(View.GONE);
                    }
                    // Every message 4 sent in this class comes from obtainMessage with arg1 left
                    // at 0, so the tick always reschedules. The loop ends only when message 5 or 9
                    // removes pending 4s, and message 9 then starts a new one.
                    if (msg.arg1 != 1) {
                        messageHandler.sendEmptyMessageDelayed(4, 50);
                    }
                    break;
                // 55 is the post-scan version of message 4: a fixed step and no random part. It
                // keeps repeating every 50 ms until message 100 removes it.
                case 55:
                    junkTotal+=pendingJunkBytes;
                    if (junkTotal > 0) {
                        String[] totalSize = SizeTextUtils.formatSizeParts(junkTotal);
                        junkSizeText.setText(totalSize[0]);
                        junkUnitText.setText(totalSize[1]);
                        hasJunkView.setVisibility(View.VISIBLE);
                        noJunkView.setVisibility(View.GONE);
                    }
                    messageHandler.sendEmptyMessageDelayed(55, 50);
                    break;
                // This runs 1500 ms after message 5, at about the moment the 30 ticks of message
                // 55 planned there have landed. The junk button and end icon are disabled until
                // the background top-up below posts back.
                case 100:
                    messageHandler.removeMessages(55);
                    String[] totalSize = SizeTextUtils.formatSizeParts(junkTotal);
                    junkSizeText.setText(totalSize[0]);
                    junkUnitText.setText(totalSize[1]);
                    goDetailView.setVisibility(View.VISIBLE);
                    junkStatusRed.setEnabled(false);
                    scanEndIcon.setEnabled(false);
                    // The scanner is given the displayed total, so screens that read it from the
                    // scanner see the same number as this card.
                    junkScanner.setPendingSize(junkTotal);
                    // The top-up runs on CleanExecutor, off the handler thread. It reads junkTotal
                    // when it runs, and it re-enables the two controls only through
                    // messageHandler.post at the end.
                    CleanExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 显示的大小多于实际扫描到的部分，补进“缓存垃圾”分组
                            long pending = junkTotal - junkScanner.getTotalJunkSize();
                            // pending is the gap between the shown total and the real scanned
                            // size. A group count is chosen from it: above 2 GiB gives 30 entries,
                            // above 1 GiB gives 20, and anything else gives 10. For example, 1.5
                            // GiB pending gives 20 entries.
                            List<JunkCategory> items = junkScanner.getGroups();
                            Collection<AppEntry> tempEntries = JunkManager.fromContext(CleanApplication.appContext).getUserApps().values();
                            int size = tempEntries.size();
                            int groupCount = 10;
                            if (pending > 2 * 1024 * 1024 * 1024L) {
                                groupCount = 30;
                            } else if (pending > 1024 * 1024 * 1024L) {
                                groupCount = 20;
                            } else {
                                groupCount = 10;
                            }
                            // With no scanned groups, a new category titled "缓存垃圾" carries the
                            // whole pending size. It is split as pending / groupCount per entry
                            // and varied by RandomUtil.randomScale. With 600 MiB pending, the
                            // first ten user apps each get about 60 MiB.
                            if (items==null||items.size()==0){
                                long avg = pending / groupCount;
                                items = new ArrayList<>();
                                JunkCategory cache=new JunkCategory();
                                cache.setTitle("缓存垃圾");
                                cache.setSize(pending);
                                List<JunkItem> cacheItems = new ArrayList<>();
                                // Entries take the package name and label of installed user apps
                                // from JunkManager, in the collection's iteration order. With no
                                // user apps, the category keeps its size but has an empty item
                                // list.
                                if (size > 0) {
                                    int count = 0;
                                    for (AppEntry entry : tempEntries) {
                                        count++;
                                        CacheGroup item = new CacheGroup();
                                        item.setState(1);
                                        item.packageName = entry.packageName;
                                        item.size = RandomUtil.randomScale(avg);
                                        item.name = entry.label;
                                        cacheItems.add(item);
                                        // count is incremented before this check, so at most
                                        // groupCount entries are added even when more apps exist.
                                        if (count == groupCount){
                                            break;
                                        }
                                    }
                                }
                                cache.setItems(cacheItems);
                                items.add(0,cache);
                                // Only this branch hands a new list to the scanner through
                                // setGroups. The other branches add to the list that getGroups
                                // returned.
                                junkScanner.setGroups(items);
                                junkScanner.setCacheItems(cacheItems);
                            }else {
                                // When the first scanned group already has the "缓存垃圾" title,
                                // pending is spread across it instead of adding a second cache
                                // category.
                                JunkCategory group = items.get(0);
                                if ("缓存垃圾".equals(group.getTitle())) {
                                    List<JunkItem> cacheItems = group.getItems();
                                    if (cacheItems != null && cacheItems.size() > 0) {
                                        // The share counts existing and future entries together.
                                        // For example, with 5 existing entries, groupCount 10 and
                                        // 150 MiB pending, each existing entry gains 10 MiB and
                                        // each new app entry is scaled from 10 MiB. New entries
                                        // are added only when the group already has items.
                                        long average = pending / (cacheItems.size() + groupCount);
                                        for (JunkItem junkItem : cacheItems) {
                                            junkItem.size += average;
                                        }
                                        if (size > 0) {
                                            int count = 0;
                                            for (AppEntry entry : tempEntries) {
                                                count++;
                                                CacheGroup item = new CacheGroup();
                                                item.setState(1);
                                                item.packageName = entry.packageName;
                                                item.size = RandomUtil.randomScale(average);
                                                item.name = entry.label;
                                                cacheItems.add(item);
                                                if (count == groupCount) {
                                                    break;
                                                }
                                            }
                                        }

                                    }
                                    // The group's size grows by the full pending amount whatever
                                    // the per-entry split was, so the group total and the sum of
                                    // its entries can differ.
                                    group.setSize(group.getSize() + pending);
                                    junkScanner.setCacheItems(cacheItems);
                                } else {
                                    // When the first group has some other title, a new "缓存垃圾"
                                    // category is inserted at index 0, built the same way as in
                                    // the empty case.
                                    long avg = pending / groupCount;
                                    JunkCategory cacheGroup = new JunkCategory();
                                    cacheGroup.setTitle("缓存垃圾");
                                    cacheGroup.setSize(pending);
                                    List<JunkItem> cacheItems = new ArrayList<>();
                                    if (size > 0) {
                                        int count = 0;
                                        for (AppEntry entry : tempEntries) {
                                            count++;
                                            CacheGroup item = new CacheGroup();
                                            item.setState(1);
                                            item.packageName = entry.packageName;
                                            item.size = RandomUtil.randomScale(avg);
                                            item.name = entry.label;
                                            cacheItems.add(item);
                                            if (count == groupCount) {
                                                break;
                                            }
                                        }
                                    }
                                    cacheGroup.setItems(cacheItems);
                                    // Index 0 puts the cache category first in the list that
                                    // JunkManager receives next.
                                    items.add(0, cacheGroup);
                                    junkScanner.setCacheItems(cacheItems);
                                }
                            }

                            // Publishes the padded group list to JunkManager before the UI is
                            // re-enabled. The scanner's cleaning flag is cleared only in the
                            // posted runnable, which runs on the handler's thread.
                            JunkManager.fromContext(CleanApplication.appContext).setItems(items);
                            messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    JunkScanner.cleaning=false;
                                    junkStatusRed.setEnabled(true);
                                    scanEndIcon.setEnabled(true);
                                }
                            });
                        }
                    });
                    break;
                case 22://qq
                    // Same display rules as updateQqCard with complete = true. onQQCleanEndEvent
                    // sends this message after re-reading the QQ total.
                    long qqJunkSize = CleanFragment.this.qqJunkSize;
                    if (qqJunkSize <= 0) {
                        qqCardTitle.setVisibility(View.INVISIBLE);
                        qqCardTipBig.setText("QQ已经很干净了");
                        qqCardTipBig.setVisibility(View.VISIBLE);
                        qqCardTip.setSelected(true);
                        qqCardTip.setVisibility(View.INVISIBLE);
                        qqOkIcon.setVisibility(View.VISIBLE);
                    } else {
                        qqCardTipBig.setVisibility(View.INVISIBLE);
                        // For example, 150 MiB is at or above BIG_CACHE_SIZE and gets the
                        // large-cache tip with the title unselected. 20 MiB gets the routine tip
                        // with the title selected.
                        if (qqJunkSize >= BIG_CACHE_SIZE) {
                            qqCardTitle.setVisibility(View.VISIBLE);
                            qqCardTitle.setText(SizeFormatter.formatSize(qqJunkSize) + " 待清理");
                            qqCardTitle.setSelected(false);
                            qqCardTip.setText("检测到大量缓存垃圾");
                            qqCardTip.setSelected(false);
                            qqCardTip.setVisibility(View.VISIBLE);
                            qqOkIcon.setVisibility(View.GONE);
                        } else {
                            qqCardTitle.setVisibility(View.VISIBLE);
                            qqCardTitle.setText(SizeFormatter.formatSize(qqJunkSize) + " 待清理");
                            qqCardTitle.setSelected(true);
                            qqCardTip.setText("定期清理QQ，节省更多空间");
                            qqCardTip.setSelected(true);
                            qqCardTip.setVisibility(View.VISIBLE);
                            qqOkIcon.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 33:
                    updateVideoCard(VideoScanner.videoFiles.size());
                    break;
                // Sent when the scanner listener sees progress 5. It stops the 9 and 4 loops, sets
                // the target to three times the scanned size, and plans 30 steps of message 55 to
                // reach it before message 100 fires 1500 ms later.
                case 5:
                    messageHandler.removeMessages(9);
                    messageHandler.removeMessages(4);
                    scanFinished = true;
                    long size = junkScanner.getTotalJunkSize();
                    long target = size * 3L;
                    if (junkTotal < target) {
                        hideScanAnimationFade();
                        // For example, with 200 MB scanned the target is 600 MB. If 450 MB is
                        // already shown, the step is 5 MB per tick, and 30 ticks at 50 ms reach
                        // about 600 MB by the time message 100 fires.
                        pendingJunkBytes = (target - junkTotal) / 30L;
                        Message pendingMessage = messageHandler.obtainMessage();
                        pendingMessage.what = 55;
                        messageHandler.sendMessage(pendingMessage);
                        messageHandler.sendEmptyMessageDelayed(100, 1500);
                    } else {
                        hideScanAnimationFade();
                        // When the display is already at or past the target, it still climbs by a
                        // small budget over the 30 ticks: 2 MiB if the total is at most 1 GiB,
                        // otherwise 20 MiB.
                        long bigCleanFactor = junkTotal <= 1024 * 1024 * 1024L ? 2L : 20L;
                        long budget = bigCleanFactor * 1024L * 1024L;
                        Message pendingMessage = messageHandler.obtainMessage();
                        pendingMessage.what = 55;
                        pendingJunkBytes =  budget/ 30L;
                        messageHandler.sendMessage(pendingMessage);
                        messageHandler.sendEmptyMessageDelayed(100, 1500);

                    }
                    break;
                case 6://处理已经清理的垃圾，清理完成
                    setupScanAnimation();
                    showJunkTotal(junkCleanedTotal);
                    break;
                case 9:
                    // Runs every 2000 ms until the scan finishes. It replaces the running counter
                    // with one whose step reaches three times the current scanned size in about 40
                    // ticks, which is 2 s at 50 ms, when the next message 9 arrives.
                    messageHandler.removeMessages(4);
                    size = junkScanner.getTotalJunkSize();
                    if (junkTotal < size * 3) {
                        long extra = size * 3 - junkTotal;
                        // For example, with 100 MB scanned and 150 MB shown, extra is 150 MB and
                        // the step is 3.75 MB. An extra under 40 bytes gives a zero step, and the
                        // code falls back to the budget branch.
                        pendingJunkBytes = extra / 40L;
                        if (pendingJunkBytes > 0) {
                            if (!scanFinished) {
                                Message pendingMessage = messageHandler.obtainMessage();
                                pendingMessage.what = 4;
                                messageHandler.sendMessage(pendingMessage);
                            }
                        } else {
                            // This is the fallback when there is no real gap to close: a 2 MiB or
                            // 20 MiB budget spread over 40 ticks, chosen by whether the shown
                            // total is above 1 GiB.
                            if (!scanFinished) {
                                long budget = junkTotal  <= 1024 * 1024 * 1024L ? 2L * 1024L * 1024L : 20L * 1024L * 1024L;
                                Message pendingMessage = messageHandler.obtainMessage();
                                pendingMessage.what = 4;
                                pendingJunkBytes = budget / 40L;
                                messageHandler.sendMessage(pendingMessage);
                            }
                        }
                    } else {
                        if (!scanFinished) {
                            long budget = junkTotal  <= 1024 * 1024 * 1024L ? 2L * 1024L * 1024L : 20L * 1024L * 1024L;
                            Message pendingMessage = messageHandler.obtainMessage();
                            pendingMessage.what = 4;
                            pendingJunkBytes = budget / 40L;
                            messageHandler.sendMessage(pendingMessage);
                        }
                    }
                    // Checked again here because the branches above can leave scanFinished set,
                    // and the recalibration must not outlive the scan.
                    if (!scanFinished) {
                        messageHandler.sendEmptyMessageDelayed(9, 2000);
                    }
                    break;
                case 10:
                    // Adds msg.arg1 as bytes to the displayed total without scheduling anything.
                    // Because arg1 is an int, one message can add less than 2 GiB.
                    junkTotal+= msg.arg1;
                    if (junkTotal > 0) {
                        String[] totalSize2 = SizeTextUtils.formatSizeParts(junkTotal);
                        junkSizeText.setText(totalSize2[0]);
                        junkUnitText.setText(totalSize2[1]);
                        hasJunkView.setVisibility(View.VISIBLE);
                        noJunkView.setVisibility(View.GONE);
                    }
                    break;
                case 11://wx
                    // Same display rules as updateWxCard with complete = true. onWxCleanEndEvent
                    // sends this message after re-reading the WeChat total.
                    long wxJunkSize = CleanFragment.this.wxJunkSize;
                    if (wxJunkSize <= 0) {
                        wxCardTitle.setVisibility(View.INVISIBLE);
                        wxCardTipBig.setText("微信已经很干净了");
                        wxCardTipBig.setVisibility(View.VISIBLE);
                        wxCardTip.setSelected(true);
                        wxCardTip.setVisibility(View.INVISIBLE);
                        wxOkIcon.setVisibility(View.VISIBLE);
                    } else {
                        wxCardTip.setVisibility(View.VISIBLE);
                        if (wxJunkSize >= BIG_CACHE_SIZE) {
                            wxCardTitle.setVisibility(View.VISIBLE);
                            wxCardTitle.setText(SizeFormatter.formatSize(wxJunkSize) + " 待清理");
                            wxCardTitle.setSelected(false);
                            wxCardTip.setText("检测到大量缓存垃圾");
                            wxCardTip.setSelected(false);
                            wxOkIcon.setVisibility(View.GONE);
                            wxCardTipBig.setVisibility(View.INVISIBLE);
                        } else {
                            wxCardTitle.setVisibility(View.VISIBLE);
                            wxCardTitle.setText(SizeFormatter.formatSize(wxJunkSize) + " 待清理");
                            wxCardTitle.setSelected(true);
                            wxCardTip.setText("经常清理微信，手机更流畅");
                            wxCardTip.setSelected(true);
                            wxOkIcon.setVisibility(View.GONE);
                            wxCardTipBig.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well. A plain Handler's
            // handleMessage does nothing.
            return false;
        }
    });

    /**
     * Registered by refreshCoolState and unregistered after the first ACTION_BATTERY_CHANGED it
     * handles. Because that broadcast is sticky, registering usually delivers the current battery
     * state right away, so each registration gives one check.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so dividing by 10 gives
                // whole degrees. A missing extra gives -1 / 10 = 0, which counts as cool.
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10;
                // Hot means 36 °C or more. The temperature shown is then 38, 39 or 40, because
                // Random.nextInt(3) adds 0 to 2 to 38.
                if (temperature >= (TEMP_LIMIT - 94)) {
                    coolingOptimized = true;
                    int tempValue = new Random().nextInt(3) + (TEMP_LIMIT - 92);
                    CleanFragment.temperature = tempValue;
                    if (!modeActive) {
                        modeActive = true;
                        activeMode = 1;
                        coolTip.setText("温度已高达" + tempValue + "°C");
                        coolTip.setSelected(false);
                        coolIcon.setSelected(true);
                    }
                    // Passing false when hot keeps the battery and speed cards from claiming the
                    // highlight. Passing true when cool lets refreshBatteryCard decide between
                    // them.
                    refreshBatteryCard(false);
                } else {
                    coolIcon.setSelected(false);
                    refreshBatteryCard(true);
                }
                // The receiver unregisters from inside onReceive through the hosting activity,
                // which must be the same context that registered it in refreshCoolState.
                if (batteryReceiver!=null)
                    mActivity.unregisterReceiver(batteryReceiver);
            }
        }
    };

    /**
     * activate allows this card to claim the shared highlight if no other card has. Either way it
     * recomputes speedPercent and stores the tip text and number that the speed click and
     * onSpeedEvent show later.
     */
    public void refreshSpeedCard(boolean activate) {
        // Within five minutes of the stored "quick_speed" timestamp the card just shows the saved
        // tip. The same timestamp makes the speed click open the result screen directly.
        if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("quick_speed",0))) {
            speedTip.setText(MmkvPreferences.getInstance().getString("quick_speed_tip",""));
            speedTip.setSelected(true);
            speedIcon.setSelected(false);
            return;
        }
        int memoryUsage = ProcessUtils.getMemoryUsagePercent(mActivity);
        if (memoryUsage < 30) {
            speedIcon.setSelected(false);
        } else {
            // Readings from 30 to 80 are scaled up by 1.2 and truncated to an int. Readings above
            // 80 are used as they are.
            if (memoryUsage <= 80) {
                memoryUsage = (int) (memoryUsage * 1.2);
            }
            // For example, 50 becomes 60, and (60 − 30) / 60 × 100 = 50. A reading of 90 stays 90
            // and gives 66 after the float result is truncated to a long.
            speedPercent = (long) (((float)(memoryUsage - 30) / memoryUsage) * 100);
            String speedText=speedPercent+"%";
            MmkvPreferences.getInstance().putString("quick_speed_tip","运行速度已提升"+speedText);
            MmkvPreferences.getInstance().putLong("quick_speed_number",speedPercent);
            speedOptimized = true;
            // The tip shows the scaled value, for example "60%" for a reading of 50, and only when
            // this card wins the highlight.
            if (!modeActive && activate) {
                speedTip.setText("内存占用" + memoryUsage + "%");
                modeActive = true;
                activeMode = 3;
                speedTip.setSelected(false);
                speedIcon.setSelected(true);
            }
            speedTip.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Like refreshSpeedCard, this ends by calling refreshSpeedCard, so the battery and cooling
     * paths both refresh the speed card too. When the battery card claims the highlight, the speed
     * card is called with false.
     */
    public void refreshBatteryCard(boolean activate) {
        if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("battery_mode",0))) {
            batteryTip.setText("已达到最佳状态");
            batteryTip.setSelected(true);
            savePowerIcon.setSelected(false);
            refreshSpeedCard(activate);
            return;
        }
        // The draw is repeated each time refreshCoolState runs past the cooling check, so the
        // battery card can switch between states across resumes.
        int chance = RandomUtil.nextRandomInt(6);
        // Only when RandomUtil.nextRandomInt(6) returns 3 or more is the battery card raised.
        if (chance >= 3) {
            powerOptimized = true;
            // getInstalledPackages(0) returns the apps visible to this package, which sets the
            // upper bound of the count. For example, 12 visible packages give nextRandomInt(6,
            // 12). 20 or fewer gives a draw up to the package count, and more than 20 caps the
            // range at 20.
            List<PackageInfo> apps = mActivity.getPackageManager().getInstalledPackages(0);
            if (apps == null || apps.size() <= 5) {
                powerAppCount = 6;
            } else if (apps.size() > 20) {
                powerAppCount = RandomUtil.nextRandomInt(6, 20);
            } else {
                powerAppCount = RandomUtil.nextRandomInt(6, apps.size());
            }
            // A final clamp, so powerAppCount stays at most 20 whatever bounds RandomUtil uses.
            if (powerAppCount > 20) {
                powerAppCount = 20;
            }
            // The tip text includes powerAppCount only when this card takes the highlight.
            // Otherwise the count is still kept for the battery click handler.
            if (!modeActive && activate) {
                modeActive = true;
                activeMode = 2;
                batteryTip.setText(powerAppCount + "个应用正在大量耗电");
                batteryTip.setSelected(false);
                savePowerIcon.setSelected(true);
            }
            refreshSpeedCard(false);
            batteryTip.setVisibility(View.VISIBLE);
        } else {
            savePowerIcon.setSelected(false);
            refreshSpeedCard(activate);
        }
    }

    /**
     * EventBus registration is tied to the fragment's lifetime and undone in onDestroy. The
     * subscribers below write to views, so they expect onCreateView and onViewCreated to have run
     * first.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RxPermissions is created from this fragment in onCreate, which is early enough for its
        // permission requests later in onViewCreated and the click handlers.
        rxPermissions = new RxPermissions(this);
        EventBus.getDefault().register(this);
        qqManager = FileScanner.getQqScanner();
        wxManager = FileScanner.getWeChatScanner();
    }

    /**
     * Binds every view this class keeps in fields. Tapping the QQ, WeChat or video container
     * without both read and write storage permission forwards the tap to the no-permission view's
     * request flow.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean, container, false);
        speedView = findView(view, R.id.vg_speed);
        speedTip = (TextView) findView(view, R.id.tv_speed_tip);
        speedIcon = (ImageView) findView(view, R.id.iv_speed);
        batteryView = findView(view, R.id.vg_battery);
        batteryTip = (TextView) findView(view, R.id.tv_battery_tip);
        savePowerIcon = (ImageView) findView(view, R.id.iv_save_power);
        coolView = findView(view, R.id.vg_cool);
        coolTip = (TextView) findView(view, R.id.tv_cool_tip);
        coolIcon = (ImageView) findView(view, R.id.iv_cool_icon);
        junkStatus = (TextView) findView(view, R.id.tv_junk_status);
        junkStatusRed = (TextView) findView(view, R.id.tv_junk_status_red);
        videoOkIcon = (ImageView) findView(view, R.id.iv_video_card_ok);
        videoCardTitle = (TextView) findView(view, R.id.video_card_title);
        videoCardTip = (TextView) findView(view, R.id.video_card_tip);
        videoCardTipBig = (TextView) findView(view, R.id.tv_video_card_tip_big);
        qqOkIcon = (ImageView) findView(view, R.id.iv_qq_card_ok);
        qqCardTitle = (TextView) findView(view, R.id.tv_qq_card_title);
        qqCardTip = (TextView) findView(view, R.id.tv_qq_card_tip);
        qqCardTipBig = (TextView) findView(view, R.id.tv_qq_card_tip_big);
        wxOkIcon = (ImageView) findView(view, R.id.iv_wx_card_ok);
        wxCardTitle = (TextView) findView(view, R.id.tv_wx_card_title);
        wxCardTip = (TextView) findView(view, R.id.tv_wx_card_tip);
        wxCardTipBig = (TextView) findView(view, R.id.tv_wx_card_tip_big);
        wxStatus = (TextView) findView(view, R.id.tv_wx_status);
        qqStatus = (TextView) findView(view, R.id.tv_qq_status);
        junkSizeText = (TextView) findView(view, R.id.tv_junk_size);
        junkUnitText = (TextView) findView(view, R.id.tv_junk_unit);
        goDetailView = (TextView) findView(view, R.id.tv_go_detail);
        noJunkView = findView(view, R.id.vg_no_junk);
        hasJunkView = findView(view, R.id.vg_has_junk);
        totalJunkCleanView = findView(view, R.id.vg_total_junk_clean);
        junkCleanSizeText = (TextView) findView(view, R.id.tv_junk_clean_size);
        junkCleanUnitText = (TextView) findView(view, R.id.tv_junk_clean_unit);
        noPermissionView = findView(view, R.id.vg_no_permission);
        wxContainer = findView(view, R.id.vg_wx_container);
        qqContainer = findView(view, R.id.vg_qq_container);
        videoContainer = findView(view, R.id.vg_video_container);
        //没有读写权限时点击卡片去申请权限
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both permissions granted, this container listener does nothing. The inner
                // clean buttons handle navigation.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    noPermissionView.performClick();
                }
            }
        });
        qqContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    noPermissionView.performClick();
                }
            }
        });
        wxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    noPermissionView.performClick();
                }
            }
        });
        // Inside the lambda below, this is the anonymous PermissionCheckCallback, not the
        // fragment. The CleanTip callbacks receive that listener and reach the fragment through
        // its fragment field.
        noPermissionView.setOnClickListener(new PermissionCheckCallback(this) {
            @Override
            public void onClick(View v) {
                // requestEachCombined emits one Permission covering both names. Its name joins the
                // requested names, which is why the grant is checked with contains on the read
                // permission.
                rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                    if (permission.granted) {
                        if (permission.name.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            noPermissionView.setVisibility(View.GONE);
                            startScan();
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // A denial that can still be asked about gets the dialog with
                        // CleanTipOneCallback. A denial the system will no longer prompt for gets
                        // CleanTipTwoCallback below.
                        new PermissionDialog(mActivity, "清理功能无法使用,请先开启文件读写权限",
                                new CleanTipOneCallback(this)).show();
                    } else {
                        new PermissionDialog(mActivity, "清理功能无法使用,请先开启文件读写权限",
                                new CleanTipTwoCallback(this)).show();
                    }
                });
            }
        });
        scanAnimation = (LottieAnimationView) findView(view, R.id.iv_scan);
        scanEndIcon = (ImageView) findView(view, R.id.iv_scan_end);
        // The end icon appears after a scan through hideScanAnimationFade. Message 100 disables it
        // until the background top-up of groups has finished.
        scanEndIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, JunkCleanActivity.class);
                intent.putExtra("toFinish", 1);
                intent.putExtra("eventId", "sy-db-ckljxq-ljql");
                startActivity(intent);
                StatisticsUtils.trackEvent(mActivity, "sy-db-ckljxq");
            }
        });
        // The QQ and WeChat status labels stay visible only while the last recorded clean is
        // within five minutes. The clean-end subscribers store those timestamps.
        if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("clean_wx", 0))) {
            wxStatus.setVisibility(View.VISIBLE);
        } else {
            wxStatus.setVisibility(View.INVISIBLE);
        }
        if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("clean_qq", 0))) {
            qqStatus.setVisibility(View.VISIBLE);
        } else {
            qqStatus.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Reads the WeChat total from the scanner's junk group, then hands the completion flag to
     * message 1 so the card is updated on the handler's thread. With no group yet, the event is
     * ignored.
     */
    @Subscribe
    public void onWxScanEndEvent(WxScanEndEvent event) {
        TaskQueue wxGroup = wxManager.getJunkGroup();
        if (wxGroup == null) {
            return;
        }
        wxJunkSize = wxGroup.getTotalSize();
        Message message = messageHandler.obtainMessage(1);
        message.obj = event.isComplete();
        messageHandler.sendMessage(message);
    }

    /**
     * Refreshes the WeChat size through message 11. When the event says a clean happened, it
     * stamps "clean_wx" so the status label stays for five minutes, including after the view is
     * recreated.
     */
    @Subscribe
    public void onWxCleanEndEvent(WxCleanEndEvent event) {
        TaskQueue wxGroup = wxManager.getJunkGroup();
        if (wxGroup == null) {
            return;
        }
        wxJunkSize = wxGroup.getTotalSize();
        messageHandler.sendEmptyMessage(11);
        // Unlike the card refresh, this visibility change runs directly on the thread that posted
        // the event.
        if (event!=null&&event.withClean){
            MmkvPreferences.getInstance().putLong("clean_wx", System.currentTimeMillis());
            wxStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors onWxScanEndEvent for QQ, using message 2.
     */
    @Subscribe
    public void onQQScanEndEvent(QQScanEndEvent event) {
        TaskQueue qqGroup = qqManager.getJunkGroup();
        if (qqGroup == null) {
            return;
        }
        qqJunkSize = qqGroup.getTotalSize();
        Message message = messageHandler.obtainMessage(2);
        message.obj = event.isComplete();
        messageHandler.sendMessage(message);
    }

    /**
     * Mirrors onWxCleanEndEvent for QQ, using message 22 and the "clean_qq" timestamp.
     */
    @Subscribe
    public void onQQCleanEndEvent(QQCleanEndEvent event) {
        TaskQueue qqGroup = qqManager.getJunkGroup();
        if (qqGroup == null) {
            return;
        }
        qqJunkSize = qqGroup.getTotalSize();
        messageHandler.sendEmptyMessage(22);
        if (event!=null&&event.withClean){
            MmkvPreferences.getInstance().putLong("clean_qq", System.currentTimeMillis());
            qqStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same "safe" state that refreshVirusState shows when a virus clean is within five
     * hours.
     */
    @Subscribe
    public void onVirusCleanEvent(VirusCleanEvent event) {
        virusTitle.setText("安全");
        virusContent.setText("已解决所有风险");
        virusTitle.setSelected(true);
        virusContent.setSelected(true);
        virusIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Gives up the highlight only if cooling held it, then re-runs the cooling, battery and speed
     * chain so another card may claim it.
     */
    @Subscribe
    public void onCoolDownEvent(CoolDownEvent event) {
        if (activeMode == 1) {
            if (modeActive) {
                modeActive = false;
            }
        }
        coolTip.setText("已成功降温" + event.value + "°C");
        coolTip.setSelected(true);
        coolIcon.setSelected(false);
        coolingOptimized = false;
        refreshCoolState();
    }

    /**
     * Shows the tip that refreshSpeedCard or the speed click stored. It releases the highlight
     * only when the speed card held it.
     */
    @Subscribe
    public void onSpeedEvent(SpeedEvent event) {
        if (activeMode == 3) {
            if (modeActive) {
                modeActive = false;
            }
        }
        speedTip.setText(MmkvPreferences.getInstance().getString("quick_speed_tip",""));
        speedTip.setSelected(true);
        speedIcon.setSelected(false);
        speedOptimized = false;
        refreshCoolState();
    }

    /**
     * Releases the highlight only when the battery card held it, then reruns the chain through
     * refreshCoolState.
     */
    @Subscribe
    public void onSavePowerEvent(SavePowerEvent event) {
        if (activeMode == 2) {
            if (modeActive) {
                modeActive = false;
            }
        }
        batteryTip.setText("已达到最佳状态");
        batteryTip.setSelected(true);
        savePowerIcon.setSelected(false);
        powerOptimized = false;
        refreshCoolState();
    }

    /**
     * The running daily total is stored under DateUtils.getCurrentDate(). For example, 300 MB
     * cleaned earlier today plus an event of 200 MB stores and shows 500 MB. The displayed junk
     * total drops by the same 200 MB.
     */
    @Subscribe
    public void onJunkCleanEndEvent(JunkCleanEvent event) {
        long todayCleaned =MmkvPreferences.getInstance().getLong(DateUtils.getCurrentDate(),0);
        junkCleanedTotal = todayCleaned + event.size;
        junkTotal -= event.size;
        MmkvPreferences.getInstance().putLong(DateUtils.getCurrentDate(),junkCleanedTotal);
        // Message 6 switches the junk card to the cleaned-total view on the handler's thread.
        messageHandler.sendEmptyMessage(6);
    }

    /**
     * Within five minutes of a recorded cool-down, it shows the stored degrees and goes straight
     * to the battery and speed cards. Otherwise it registers the one-shot battery receiver, which
     * decides cooling and then calls refreshBatteryCard itself.
     */
    private void refreshCoolState() {
        if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("cool_mode",0))) {
            coolTip.setText("已成功降温" + MmkvPreferences.getInstance().getLong("cool_mode_tip",1) + "°C");
            coolTip.setSelected(true);
            coolIcon.setSelected(false);
            refreshBatteryCard(true);
        } else {
            // Called from onViewCreated, the CoolDown/Speed/SavePower subscribers, onHiddenChanged
            // and later resumes. Each call registers the receiver again, and it unregisters on its
            // first delivery.
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            mActivity.registerReceiver(batteryReceiver, batteryFilter);
        }
    }

    /**
     * Lowers the shared static video total by the cleaned size before redrawing the card. The file
     * count still comes from VideoScanner.videoFiles.
     */
    @Subscribe
    public void onCleanVideoEvent(CleanVideoEvent event) {
        VideoScanner.totalSize -= event.size;
        updateVideoCard(VideoScanner.videoFiles.size());
    }

    /**
     * On first launch, tracked by HAS_REQUEST_PERMISSION, it asks for storage and phone-state
     * permissions once and starts the scan when read access is granted. On later launches it only
     * shows the no-permission state while access is missing.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // startScan does nothing until this flag is set, so scans asked for before the view exists
        // are dropped.
        viewCreated = true;
        if (!MmkvPreferences.getInstance().getBoolean("HAS_REQUEST_PERMISSION",false)) {
            noPermissionView.setVisibility(View.VISIBLE);
            wxCardTipBig.setText("无法使用，请开启文件读写权限");
            qqCardTipBig.setText("无法使用，请开启文件读写权限");
            videoCardTipBig.setText("无法使用，请开启文件读写权限");
            // The flag is saved before the result arrives, so the automatic request happens only
            // once. Later requests come only from user taps.
            MmkvPreferences.getInstance().putBoolean("HAS_REQUEST_PERMISSION",true);
            rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE).subscribe(permission -> {
                if (permission.granted) {
                    if (permission.name.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        noPermissionView.setVisibility(View.GONE);
                        startScan();
                    }
                }
            });
        } else {
            // Setting junkStatus to "去开启" makes its click handler forward to the permission flow
            // instead of rescanning.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                noPermissionView.setVisibility(View.VISIBLE);
                junkStatus.setText("去开启");
                wxCardTipBig.setText("无法使用，请开启文件读写权限");
                qqCardTipBig.setText("无法使用，请开启文件读写权限");
                videoCardTipBig.setText("无法使用，请开启文件读写权限");
            }
        }
        // These three blocks repeat the five-minute cached states for cooling, battery and speed
        // so the cards are right before refreshCoolState recomputes them.
        if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("cool_mode",0))) {
            coolTip.setText("已成功降温" + MmkvPreferences.getInstance().getLong("cool_mode_tip",1) + "°C");
            coolTip.setSelected(true);
            coolIcon.setSelected(false);
        }
        if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("battery_mode",0))) {
            batteryTip.setText("已达到最佳状态");
            batteryTip.setSelected(true);
            savePowerIcon.setSelected(false);
        }
        if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("quick_speed",0))) {
            speedTip.setText(MmkvPreferences.getInstance().getString("quick_speed_tip",""));
            speedTip.setSelected(true);
            speedIcon.setSelected(false);
        }
        refreshCoolState();
        //快速加速
        speedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Within five minutes of a speed-up, the click opens the result screen with the
                // stored percentage. Otherwise it always opens PhoneAccessActivity, computing and
                // storing the tip first when the card was not raised.
                StatisticsUtils.trackEvent(mActivity, "sy-zb-yjjs");

                if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("quick_speed",0))) {
                    CleanResultActivity.startWithData(mActivity, CleanResultActivity.TYPE_SPEED_UP, MmkvPreferences.getInstance().getLong("quick_speed_number",speedPercent), false);
                    return;
                }
                if (speedOptimized) {
                    Intent intent = new Intent(mActivity, PhoneAccessActivity.class);
                    startActivity(intent);
                }else {
                    // Same formula as refreshSpeedCard, but a reading below 30 gives a RandomUtil
                    // percentage with bounds of 2 and 10 instead of leaving the card alone.
                    int memoryUsage = ProcessUtils.getMemoryUsagePercent(mActivity);
                    if (memoryUsage < 30) {
                        speedPercent=RandomUtil.nextRandomInt(2, 10);
                    } else {
                        if (memoryUsage <= 80) {
                            memoryUsage = (int) (memoryUsage * 1.2);
                        }
                        speedPercent = (long) (((float)(memoryUsage - 30) / memoryUsage) * 100);
                    }
                    // This local String hides the speedTip TextView field inside the listener.
                    String speedTip=speedPercent+"%";
                    MmkvPreferences.getInstance().putString("quick_speed_tip","运行速度已提升"+speedTip);
                    MmkvPreferences.getInstance().putLong("quick_speed_number",speedPercent);
                    Intent intent = new Intent(mActivity, PhoneAccessActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Within five minutes of the stored "battery_mode" timestamp, the click goes to the result
        // screen. Otherwise it opens the detail screen, first drawing powerAppCount by the
        // refreshBatteryCard rule when the card was not raised.
        batteryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.trackEvent(mActivity, "sy-zb-cqsd");
                if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("battery_mode",0))) {
                    CleanResultActivity.start(mActivity, CleanResultActivity.TYPE_POWER_SAVE, false);
                    return;
                }
                if (powerOptimized) {
                    Intent intent = new Intent(mActivity, PhoneSuperPowerDetailActivity.class);
                    startActivity(intent);
                } else {
                    List<PackageInfo> apps = mActivity.getPackageManager().getInstalledPackages(0);
                    if (apps == null || apps.size() <= 5) {
                        powerAppCount = 6;
                    } else if (apps.size() > 20) {
                        powerAppCount = RandomUtil.nextRandomInt(6, 20);
                    } else {
                        powerAppCount = RandomUtil.nextRandomInt(6, apps.size());
                    }
                    if (powerAppCount > 20) {
                        powerAppCount = 20;
                    }
                    Intent intent = new Intent(mActivity, PhoneSuperPowerDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Within five minutes of a cool-down, the click opens the result screen with the stored
        // degrees. Otherwise it opens PhoneCoolingActivity with temperature, which is redrawn from
        // RandomUtil with bounds of 30 and 35 when the battery check did not flag heat.
        coolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.trackEvent(mActivity, "sy-zb-sjjw");
                if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("cool_mode",0))) {
                    CleanResultActivity.startWithData(mActivity, CleanResultActivity.TYPE_COOL_DOWN, MmkvPreferences.getInstance().getLong("cool_mode_tip",1), false);
                    return;
                }
                if (coolingOptimized) {
                    Intent intent = new Intent(mActivity, PhoneCoolingActivity.class);
                    intent.putExtra("value", temperature);
                    startActivity(intent);
                }else {
                    temperature=RandomUtil.nextRandomInt(30, 35);
                    Intent intent = new Intent(mActivity, PhoneCoolingActivity.class);
                    intent.putExtra("value", temperature);
                    startActivity(intent);
                }
            }
        });
        //微信清理text
        findView(view, R.id.tv_wx_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The from extra tells the target screen which control opened it: 2 for the text
                // buttons and 1 for the cards, for WeChat, QQ and video alike.
                openTencentCleanPage("clean_wechat", 2);
                StatisticsUtils.trackEvent(mActivity, "sy-zb-wxzq-ckbql");
            }
        });
        //微信清理card
        findView(view,R.id.vg_wx_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTencentCleanPage("clean_wechat", 1);
                StatisticsUtils.trackEvent(mActivity, "sy-zb-wxzq");
            }
        });

        //QQ清理text
        findView(view, R.id.tv_qq_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTencentCleanPage("clean_qq", 2);
                StatisticsUtils.trackEvent(mActivity, "sy-zb-qqzq-ckbql");
            }
        });
        //qq清理card
        findView(view, R.id.vg_qq_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTencentCleanPage("clean_qq", 1);
                StatisticsUtils.trackEvent(mActivity, "sy-zb-qqzq");
            }
        });

        //视频清理text
        findView(view, R.id.tv_video_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        openVideoManage(2);
                        StatisticsUtils.trackEvent(mActivity, "sy-zb-spql-ckbql");
            }
        });
        //视频清理card
        findView(view, R.id.vg_video_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        openVideoManage(1);
                        StatisticsUtils.trackEvent(mActivity, "sy-zb-spql");
            }
        });
        //病毒查杀
        findView(view, R.id.tv_virus_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five-minute check on the virus timestamp. refreshVirusState uses
                // DateUtils.isWithinFiveHours for the card's own state.
                if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("clean_virus",0))) {
                    CleanResultActivity.start(mActivity, CleanResultActivity.TYPE_VIRUS_RISK, false);
                }else {
                    Intent virusIntent = new Intent(mActivity, VirusKillActivity.class);
                    virusIntent.putExtra("from", 0);
                    startActivity(virusIntent);
                }
            }
        });
        //垃圾清理
        junkStatusRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot copies the scanner's group list and captures the displayed total,
                // so the clean screen works from what this card showed.
                JunkManager.fromContext(CleanApplication.appContext).saveCleanSnapshot(new JunkCleanActivity.JunkSnapshot((new ArrayList<>(junkScanner.getGroups())), junkTotal));
                BackgroundDoSomethingService.start(CleanApplication.appContext, "", "");
                Intent junkIntent = new Intent(mActivity, ScanCleanActivity.class);
                junkIntent.putExtra("total_intent", junkTotal);
                startActivity(junkIntent);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posted 1 s after ScanCleanActivity starts and handled by
                        // onJunkCleanEndEvent here. Because junkTotal is read when this runs, the
                        // displayed total drops to 0 and the same amount is added to today's
                        // cleaned total.
                        JunkCleanEvent event = new JunkCleanEvent();
                        event.size = junkTotal;
                        EventBus.getDefault().post(event);
                    }
                }, 1000L);
                StatisticsUtils.trackEvent(mActivity, "sy-db-yjql");
            }
        });
        // The button's text selects the action: "去开启" reopens the permission flow, and "开始扫描", set
        // by showJunkTotal after a clean, starts a rescan. During a scan it reads "扫描中..." and is
        // disabled.
        junkStatus.setOnClickListener(new PermissionRequestCallback(this) {
            @Override
            public void onClick(View v) {
                    if ("去开启".equals(junkStatus.getText().toString())) {
                        noPermissionView.performClick();
                        return;
                    }
                // After the "去开启" check, every tap asks for storage again. A granted result
                // rescans only when the label is "开始扫描", so taps in any other state only trigger
                // the request.
                rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                            if (permission.granted) {
                                if (permission.name.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    if ("开始扫描".equals(junkStatus.getText().toString())){
                                        totalJunkCleanView.setVisibility(View.GONE);
                                        goDetailView.setVisibility(View.INVISIBLE);
                                        startJunkScan();
                                    }
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // As with the no-permission view, this inside the lambda is this
                                // PermissionRequestCallback, which the dialog callbacks take.
                                new PermissionDialog(mActivity, "清理功能无法使用,请先开启文件读写权限",
                                        new CleanTipThreeCallback(this)).show();
                            } else {
                                new PermissionDialog(mActivity, "清理功能无法使用,请先开启文件读写权限",
                                        new CleanTipFourCallback(this)).show();
                            }
                        });
            }
        });

        virusTitle = (TextView) findView(view, R.id.tv_virus_title);
        virusContent = (TextView) findView(view, R.id.tv_virus_content);
        virusIcon = (ImageView) findView(view, R.id.iv_virus_ok);
        // These views are bound here, after the click handlers, so onVirusCleanEvent must not
        // arrive before onViewCreated reaches this point.
        refreshVirusState();

        // Loads the animation asset without playing it. playScanAnimation starts it once a scan
        // begins.
        setupScanAnimation();
        // Two feed ad slots are loaded into their containers each time the view is created, each
        // with its own slot and statistics key.
        ViewGroup adContainer = (ViewGroup) findView(view, R.id.vg_ad_container);
        AdManager.getInstance(mActivity).loadFeedAd(adContainer, "YOUR_AD_SLOT_ID_1", "sy-zb-gg-csj-xxl1");
        ViewGroup adContainer2 = (ViewGroup) findView(view, R.id.vg_ad_container2);
        AdManager.getInstance(mActivity).loadFeedAd(adContainer2, "YOUR_AD_SLOT_ID_2", "sy-zb-gg-csj-xxl2");


    }

    /**
     * For a fragment switched with hide/show, becoming visible re-runs the cooling chain and
     * starts the first scan if both storage permissions are now granted.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshCoolState();
            if (!scanStarted) {
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                }
            }
        }
    }


    /**
     * Skips the scan while HomeActivity reports a visible splash. If the splash hides the screen
     * without this fragment being hidden, the scan then waits for the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!skipFirstResume) {
            refreshCoolState();
        } else {
            skipFirstResume = false;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            if (!((HomeActivity) activity).hasVisibleSplash() && !scanStarted) {
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                }
            }
        }
    }

    /**
     * synchronized together with scanStarted means only one caller gets through, even when
     * permission callbacks, onResume and onHiddenChanged race. A call made before onViewCreated
     * returns without setting scanStarted, so it can be retried later.
     */
    public synchronized void startScan() {
        if (scanStarted) {
            return;
        }
        if (!viewCreated) {
            return;
        }
        scanStarted = true;
        startJunkScan();
        startScanning();
    }

    /**
     * Starts the one-time video scan and the QQ and WeChat scans. It shows the waiting text on all
     * three cards, and the results replace it through messages 3 and 33 and the scan-end
     * subscribers.
     */
    private void startScanning() {
        if (scanLaunched) {
            return;
        }
        scanLaunched = true;
        noPermissionView.setVisibility(View.GONE);
        wxCardTipBig.setText("");
        qqCardTipBig.setText("");
        videoCardTipBig.setText("");
        qqCardTipBig.setText(getString(R.string.scanning_wait));
        qqCardTipBig.setVisibility(View.VISIBLE);
        wxCardTipBig.setText(getString(R.string.scanning_wait));
        wxCardTipBig.setVisibility(View.VISIBLE);
        videoCardTipBig.setText(getString(R.string.scanning_wait));
        videoCardTipBig.setVisibility(View.VISIBLE);
        // VideoScanner gets messageHandler so it can post results back to this fragment.
        VideoScanner.scanStorage(messageHandler);
        qqManager.getCacheGroup();
        wxManager.getCacheGroup();
    }

    /**
     * Used for the first scan and for rescans. It reuses the scanner singleton after resetting its
     * sizes, and each call opens a new ScanDatabase connection for the scanner, which onDestroy
     * closes through closeDatabase.
     */
    public void startJunkScan() {
        if (junkScanner == null) {
            junkScanner = JunkScanner.getInstance(mActivity);
        } else {
            junkScanner.resetSizes();
        }
        ScanDatabase scanDatabase = new ScanDatabase();
        SQLiteDatabase database = scanDatabase.openDatabase();
        junkScanner.setDatabase(database);
        junkScanner.setListener(new JunkScanner.ScanListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Progress 5 is handled as the end of the scan. Because it is queued as message 5,
                // it is handled on the handler's thread after the resets at the end of this
                // method.
                if (progress == 5) {
                    messageHandler.sendEmptyMessage(5);
                }
            }

            @Override
            public void onPathScanned(String path) {

            }
        });
        junkScanner.setActive(true);
        junkScanner.start(false);
        junkStatus.setText("扫描中...");
        junkStatus.setEnabled(false);
        hasJunkView.setVisibility(View.VISIBLE);
        junkSizeText.setText("0.00");
        junkUnitText.setText("KB");
        scanAnimation.setVisibility(View.VISIBLE);
        scanEndIcon.setVisibility(View.GONE);
        junkStatus.setVisibility(View.VISIBLE);
        junkStatusRed.setVisibility(View.GONE);
        playScanAnimation();
        scanFinished = false;
        // The displayed total starts from zero for each scan. The first counter tick arrives after
        // 500 ms and the first recalibration after 2500 ms.
        junkTotal = 0;
        // 256 × 1000 = 256,000 bytes per 50 ms tick, on top of the random part, until the first
        // message 9 replaces the step.
        startJunkCounter(256 * 1000);
        messageHandler.sendEmptyMessageDelayed(9, 2500L);
    }

    /**
     * Sets the asset folder and JSON and makes the animation loop forever. Each call adds another
     * composition listener, which reapplies the composition once it loads.
     */
    private void setupScanAnimation() {
        scanAnimation.setImageAssetsFolder("junk_images");
        scanAnimation.setAnimation("junk_data.json");
        scanAnimation.setRepeatCount(LottieDrawable.INFINITE);
        scanAnimation.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                scanAnimation.setComposition(composition);
            }
        });
    }

    /**
     * Setup runs before playing so the animation is reloaded after message 6 or a faded-out scan.
     */
    private void playScanAnimation() {
        setupScanAnimation();
        scanAnimation.playAnimation();
    }

    /**
     * Runs when the scan finishes. It fades out the scan animation and status over 1500 ms, the
     * same delay as message 100, while the end icon, junk button and detail link fade in.
     */
    private void hideScanAnimationFade() {
        junkStatus.setEnabled(true);
        // The looping animation has to be cancelled first. Otherwise it keeps running under the
        // fade and after the view is hidden.
        scanAnimation.cancelAnimation();
        float fromAlpha = 1.0f;
        float toAlpha = 0.0f;
        long duration = 1500L;
        Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        scanAnimation.setAnimation(animation);
        junkStatus.setAnimation(animation);
        // The fade-out object is shared by two views, so this listener hides both once it ends.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scanAnimation.setVisibility(View.GONE);
                junkStatus.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scanEndIcon.setImageResource(R.drawable.ic_scan_end);
        scanEndIcon.setVisibility(View.VISIBLE);
        junkStatusRed.setVisibility(View.VISIBLE);
        // The detail link gets the fade-in now but becomes visible only when message 100 runs.
        Animation endFade = new AlphaAnimation(0.0f, 1.0f);
        endFade.setDuration(duration);
        scanEndIcon.setAnimation(endFade);
        junkStatusRed.setAnimation(endFade);
        goDetailView.setAnimation(endFade);
    }

    /**
     * Uses a five-hour window on "clean_virus", unlike the five-minute checks elsewhere. Outside
     * it, the two risk counts are drawn from RandomUtil with bounds of 1 and 3 and stored in
     * static fields before their sum is shown.
     */
    public void refreshVirusState() {
        if (DateUtils.isWithinFiveHours(MmkvPreferences.getInstance().getLong("clean_virus",0))) {
            virusTitle.setText("安全");
            virusContent.setText("已解决所有风险");
            virusTitle.setSelected(true);
            virusContent.setSelected(true);
            virusIcon.setVisibility(View.VISIBLE);
        } else {
            virusRiskCount = RandomUtil.nextRandomInt(1, 3);
            extraVirusRiskCount = RandomUtil.nextRandomInt(1, 3);
            int total = virusRiskCount + extraVirusRiskCount;
            virusTitle.setText(total + "个风险项");
            virusContent.setText("您的手机存在安全隐患");
            virusTitle.setSelected(false);
            virusContent.setSelected(false);
            virusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cleaned-total view with today's total. Setting the label to "开始扫描" makes the next
     * tap on junkStatus start a rescan.
     */
    private void showJunkTotal(long total) {
        noJunkView.setVisibility(View.GONE);
        hasJunkView.setVisibility(View.GONE);
        noPermissionView.setVisibility(View.GONE);
        totalJunkCleanView.setVisibility(View.VISIBLE);
        String[] totalSize = SizeTextUtils.formatSizeParts(total);
        junkCleanSizeText.setText(totalSize[0]);
        junkCleanUnitText.setText(totalSize[1]);
        junkStatus.setText("开始扫描");
        junkStatus.setSelected(false);
        junkStatus.setEnabled(true);
        junkStatus.setVisibility(View.VISIBLE);
        junkStatusRed.setVisibility(View.GONE);
        scanEndIcon.setVisibility(View.GONE);
        scanAnimation.setVisibility(View.VISIBLE);
    }

    /**
     * complete is the scan-complete flag. With zero bytes it picks the clean text when true and the
     * waiting text when false. Non-zero sizes are shown the same either way.
     */
    private void updateQqCard(boolean complete) {
        // Copied into a local so both branches read one value, even if a subscriber updates the
        // field while this runs.
        long qqJunkSize = CleanFragment.this.qqJunkSize;
        if (complete){
            if (qqJunkSize <= 0) {
                qqCardTitle.setVisibility(View.INVISIBLE);
                qqCardTipBig.setText("QQ已经很干净了");
                qqCardTipBig.setVisibility(View.VISIBLE);
                qqCardTip.setSelected(true);
                qqCardTip.setVisibility(View.INVISIBLE);
                qqOkIcon.setVisibility(View.VISIBLE);
            } else {
                qqCardTipBig.setVisibility(View.INVISIBLE);
                // The threshold is the same in both branches. For example, a 120 MiB total gets
                // the large-cache tip whether or not the scan has completed.
                if (qqJunkSize >= BIG_CACHE_SIZE) {
                    qqCardTitle.setVisibility(View.VISIBLE);
                    qqCardTitle.setText(SizeFormatter.formatSize(qqJunkSize) + " 待清理");
                    qqCardTitle.setSelected(false);
                    qqCardTip.setText("检测到大量缓存垃圾");
                    qqCardTip.setSelected(false);
                    qqCardTip.setVisibility(View.VISIBLE);
                    qqOkIcon.setVisibility(View.GONE);
                } else {
                    qqCardTitle.setVisibility(View.VISIBLE);
                    qqCardTitle.setText(SizeFormatter.formatSize(qqJunkSize) + " 待清理");
                    qqCardTitle.setSelected(true);
                    qqCardTip.setText("定期清理QQ，节省更多空间");
                    qqCardTip.setSelected(true);
                    qqCardTip.setVisibility(View.VISIBLE);
                    qqOkIcon.setVisibility(View.GONE);
                }
            }
        }else {
            // During an incomplete scan with nothing found yet, the waiting text shows with the OK
            // icon still visible.
            if (qqJunkSize <= 0) {
                qqCardTitle.setVisibility(View.INVISIBLE);
                qqCardTipBig.setText(getString(R.string.scanning_wait));
                qqCardTipBig.setVisibility(View.VISIBLE);
                qqCardTip.setSelected(true);
                qqCardTip.setVisibility(View.INVISIBLE);
                qqOkIcon.setVisibility(View.VISIBLE);
            } else {
                qqCardTipBig.setVisibility(View.INVISIBLE);
                if (qqJunkSize >= BIG_CACHE_SIZE) {
                    qqCardTitle.setVisibility(View.VISIBLE);
                    qqCardTitle.setText(SizeFormatter.formatSize(qqJunkSize) + " 待清理");
                    qqCardTitle.setSelected(false);
                    qqCardTip.setText("检测到大量缓存垃圾");
                    qqCardTip.setSelected(false);
                    qqCardTip.setVisibility(View.VISIBLE);
                    qqOkIcon.setVisibility(View.GONE);
                } else {
                    qqCardTitle.setVisibility(View.VISIBLE);
                    qqCardTitle.setText(SizeFormatter.formatSize(qqJunkSize) + " 待清理");
                    qqCardTitle.setSelected(true);
                    qqCardTip.setText("定期清理QQ，节省更多空间");
                    qqCardTip.setSelected(true);
                    qqCardTip.setVisibility(View.VISIBLE);
                    qqOkIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same rules as updateQqCard for WeChat: complete only changes the wording when the total is
     * zero. Here the small tip is made visible before the size check instead of inside each
     * branch.
     */
    private void updateWxCard(boolean complete) {
        long wxJunkSize = CleanFragment.this.wxJunkSize;
        if (complete){
            if (wxJunkSize <= 0) {
                wxCardTitle.setVisibility(View.INVISIBLE);
                wxCardTipBig.setText("微信已经很干净了");
                wxCardTipBig.setVisibility(View.VISIBLE);
                wxCardTip.setSelected(true);
                wxCardTip.setVisibility(View.INVISIBLE);
                wxOkIcon.setVisibility(View.VISIBLE);
            } else {
                // Positive totals hide the big tip in both size branches, so the title and small
                // tip replace any waiting text.
                wxCardTip.setVisibility(View.VISIBLE);
                if (wxJunkSize >= BIG_CACHE_SIZE) {
                    wxCardTitle.setVisibility(View.VISIBLE);
                    wxCardTitle.setText(SizeFormatter.formatSize(wxJunkSize) + " 待清理");
                    wxCardTitle.setSelected(false);
                    wxCardTip.setText("检测到大量缓存垃圾");
                    wxCardTip.setSelected(false);
                    wxOkIcon.setVisibility(View.GONE);
                    wxCardTipBig.setVisibility(View.INVISIBLE);
                } else {
                    wxCardTitle.setVisibility(View.VISIBLE);
                    wxCardTitle.setText(SizeFormatter.formatSize(wxJunkSize) + " 待清理");
                    wxCardTitle.setSelected(true);
                    wxCardTip.setText("经常清理微信，手机更流畅");
                    wxCardTip.setSelected(true);
                    wxOkIcon.setVisibility(View.GONE);
                    wxCardTipBig.setVisibility(View.INVISIBLE);
                }
            }
        }else {
            // Zero bytes during an incomplete scan shows the waiting text. A later message 1 or 11
            // replaces it.
            if (wxJunkSize <= 0) {
                wxCardTitle.setVisibility(View.INVISIBLE);
                wxCardTipBig.setText(getString(R.string.scanning_wait));
                wxCardTipBig.setVisibility(View.VISIBLE);
                wxCardTip.setSelected(true);
                wxCardTip.setVisibility(View.INVISIBLE);
                wxOkIcon.setVisibility(View.VISIBLE);
            } else {
                wxCardTip.setVisibility(View.VISIBLE);
                if (wxJunkSize >= BIG_CACHE_SIZE) {
                    wxCardTitle.setVisibility(View.VISIBLE);
                    wxCardTitle.setText(SizeFormatter.formatSize(wxJunkSize) + " 待清理");
                    wxCardTitle.setSelected(false);
                    wxCardTip.setText("检测到大量缓存垃圾");
                    wxCardTip.setSelected(false);
                    wxOkIcon.setVisibility(View.GONE);
                    wxCardTipBig.setVisibility(View.INVISIBLE);
                } else {
                    wxCardTitle.setVisibility(View.VISIBLE);
                    wxCardTitle.setText(SizeFormatter.formatSize(wxJunkSize) + " 待清理");
                    wxCardTitle.setSelected(true);
                    wxCardTip.setText("经常清理微信，手机更流畅");
                    wxCardTip.setSelected(true);
                    wxOkIcon.setVisibility(View.GONE);
                    wxCardTipBig.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * videoCount appears only in the small-size tip. At or above 500 MiB the card shows the
     * storage warning without a count.
     */
    private void updateVideoCard(int videoCount) {
        long videoTotalSize = VideoScanner.totalSize;
        if (videoTotalSize <= 0) {
            videoCardTitle.setVisibility(View.INVISIBLE);
            videoCardTipBig.setText("没有发现更多视频");
            videoCardTipBig.setVisibility(View.VISIBLE);
            videoCardTip.setSelected(true);
            videoCardTip.setVisibility(View.INVISIBLE);
            videoOkIcon.setVisibility(View.VISIBLE);
        } else {
            videoCardTipBig.setVisibility(View.INVISIBLE);
            // For example, 600 MiB of video gets the unselected title and the storage warning. 200
            // MiB across 14 files shows "14个视频文件".
            if (videoTotalSize >= VIDEO_SIZE_LIMIT) {
                videoCardTitle.setVisibility(View.VISIBLE);
                videoCardTitle.setText(SizeFormatter.formatSize(videoTotalSize) + " 待清理");
                videoCardTitle.setSelected(false);
                videoCardTip.setText("大量存储空间被占用");
                videoCardTip.setSelected(false);
                videoOkIcon.setVisibility(View.GONE);
            } else {
                videoCardTitle.setVisibility(View.VISIBLE);
                videoCardTitle.setText(SizeFormatter.formatSize(videoTotalSize) + " 待清理");
                videoCardTitle.setSelected(true);
                videoCardTip.setText(videoCount + "个视频文件");
                videoCardTip.setSelected(true);
                videoOkIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both read and write must be granted. Otherwise the tap goes through the same permission
     * request as the no-permission view instead of opening the clean screen.
     */
    private void openTencentCleanPage(String action, int from) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mActivity, TencentCleanActivity.class);
            intent.setAction(action);
            intent.putExtra("from", from);
            startActivity(intent);
        } else {
            noPermissionView.performClick();
        }
    }

    /**
     * Same permission gate as openTencentCleanPage, for the video management screen.
     */
    private void openVideoManage(int from) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mActivity, CleanVideoManageActivity.class);
            intent.putExtra("from", from);
            startActivity(intent);
        } else {
            noPermissionView.performClick();
        }
    }

    /**
     * Releases what this instance started: the shared static video list, the EventBus
     * registration, the scanner's listener, activity flag and database, and every queued handler
     * message. Clearing the messages is what stops the self-rescheduling 4, 9 and 55 loops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // VideoScanner.videoFiles is static, so clearing it also empties the list for any other
        // reader.
        VideoScanner.videoFiles.clear();
        EventBus.getDefault().unregister(this);
        if (junkScanner != null) {
            junkScanner.setListener(null);
            junkScanner.setActive(false);
            junkScanner.closeDatabase();
            junkScanner = null;
            JunkScanner.cleaning=false;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sets the first counter step, then starts the message-4 loop after a 500 ms delay. That tick
     * reschedules itself every 50 ms until message 5 or 9 removes it.
     */
    public void startJunkCounter(long step) {
        pendingJunkBytes = step;
        Message msg = messageHandler.obtainMessage();
        msg.what = 4;
        messageHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * A tab's click listener that asks for storage. The permission dialog's "go to settings"
     * callbacks (CleanTip*Callback) reach the tab's activity through its fragment.
     */
    public abstract static class PermissionCheckCallback implements View.OnClickListener {
        /**
         * Held so the CleanTip dialog callbacks, which receive this listener, can reach the
         * fragment and then its activity.
         */
        public final Fragment fragment;

        public PermissionCheckCallback(Fragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * The junk button's listener, which asks again before a rescan.
     */
    public abstract static class PermissionRequestCallback extends PermissionCheckCallback {
        public PermissionRequestCallback(Fragment fragment) {
            super(fragment);
        }
    }

    /**
     * Fragment.getActivity returns null when the fragment is not attached, so callers must handle
     * a null result.
     */
    public static Activity getPermissionDialogRetryActivity(Fragment fragment) {
        return fragment.getActivity();
    }
}
