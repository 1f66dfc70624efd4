/*
 * Builds the tool screen: each tile in the inflated layout gets a click listener that opens a
 * feature screen or a result screen, and most of them record a statistics event. Seven tiles first
 * request read and write storage access through the shared RxPermissions instance created in
 * onCreate, and a refusal opens a PermissionDialog instead of a screen. The speed, power and
 * cooling tiles read a timestamp kept in MmkvPreferences and, when DateUtils judges it recent,
 * jump straight to CleanResultActivity; otherwise static flags on CleanFragment choose between a
 * detail activity and a plain result. After the view exists, a feed ad is loaded into its ad
 * container.
 */
package com.fennotix.clean.home.tool;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lib.core.AdManager;
import app.clean.junk.ui.CleanTipOneCallback;
import app.clean.junk.ui.CleanTipTwoCallback;
import app.dialog.PermissionDialog;
import app.junk.JunkScanner;
import app.util.DateUtils;
import app.util.MmkvPreferences;
import app.util.StatisticsUtils;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseFragment;
import com.fennotix.clean.home.clean.CleanFragment;
import com.fennotix.clean.home.clean.PhoneAccessActivity;
import com.fennotix.clean.home.clean.cool.PhoneCoolingActivity;
import com.fennotix.clean.home.clean.power.PhoneSuperPowerDetailActivity;
import com.fennotix.clean.home.tool.apk.CleanInstallPackageActivity;
import com.fennotix.clean.home.tool.image.ImageActivity;
import com.fennotix.clean.home.tool.video.CleanVideoManageActivity;
import com.fennotix.clean.junk.JunkCleanActivity;
import com.fennotix.clean.tencent.view.TencentCleanActivity;
import com.fennotix.clean.viruskill.VirusKillActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.drakeet.support.toast.ToastCompat;

public class ToolFragment extends BaseFragment {

    /**
     * Shared by all seven storage-gated tiles; it must be built before any of their listeners can
     * fire.
     */
    public RxPermissions rxPermissions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to this fragment, and built here because onCreate runs before onCreateView
        // attaches the listeners that call it.
        rxPermissions = new RxPermissions(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_tool, container, false);
        // PermissionCheckCallback is only the base class here: onClick is overridden, so the
        // request below is what a click does. Inside the lambda, this refers to this listener
        // object, and that object is what the CleanTip callbacks receive.
        findView(view, R.id.vg_junk_clean).setOnClickListener(new CleanFragment.PermissionCheckCallback(ToolFragment.this) {
            @Override
            public void onClick(View v) {
                // requestEachCombined emits one combined Permission for both permissions: granted
                // is true only when both are granted, and name holds both permission names joined
                // together, which is why the check below uses contains rather than equals.
                rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            // When granted is set, a screen opens only for a result whose name contains
                            // READ_EXTERNAL_STORAGE. Any other result reaching this branch does
                            // nothing, so at most one launch happens per request.
                            if (permission.granted) {
                                if (permission.name.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    // The event is recorded before the scanning check, so a click
                                    // blocked by a running scan is still counted.
                                    StatisticsUtils.trackEvent(activity, "gjx-aqyh-ljql");
                                    // JunkScanner.scanning is a static flag read at click time;
                                    // while it is set, the click ends with a short toast and no
                                    // screen opens.
                                    if (JunkScanner.scanning) {
                                        ToastCompat.makeText(activity, "正在扫描中，请稍等", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent = new Intent(activity, JunkCleanActivity.class);
                                    // JunkCleanActivity gets toFinish set to 1, while the other
                                    // launching tiles pass a from extra instead.
                                    intent.putExtra("toFinish", 1);
                                    startActivity(intent);
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // Both failure branches show the same message. The rationale flag only decides
                                // whether the rationale listener or the denied listener is handed
                                // to the dialog.
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipOneCallback(this)).show();
                            } else {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipTwoCallback(this)).show();
                            }
                        });
            }
        });
        findView(view, R.id.vg_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.trackEvent(activity, "gjx-aqyh-yjjs");
                // quick_speed defaults to 0 when the key was never written. If DateUtils accepts
                // the stored timestamp, the result screen opens and the return skips the flag
                // check below.
                if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("quick_speed", 0L))) {
                    // The value shown comes from quick_speed_number, falling back to the static
                    // CleanFragment.speedPercent when that key is unset.
                    CleanResultActivity.startWithData(activity, CleanResultActivity.TYPE_SPEED_UP,
                            MmkvPreferences.getInstance().getLong("quick_speed_number", CleanFragment.speedPercent), false);
                    return;
                }

                // speedOptimized is a static flag read on each click: true opens
                // PhoneAccessActivity, false goes straight to a TYPE_SPEED_UP_NORMAL result.
                if (CleanFragment.speedOptimized) {
                    Intent intent = new Intent(activity, PhoneAccessActivity.class);
                    startActivity(intent);
                } else {
                    CleanResultActivity.start(activity, CleanResultActivity.TYPE_SPEED_UP_NORMAL, false);
                }
            }
        });
        findView(view, R.id.vg_save_power).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.trackEvent(activity, "gjx-aqyh-cqsd");
                // Follows the speed tile's pattern but checks battery_mode, and its early result
                // carries no extra value.
                if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("battery_mode", 0L))) {
                    CleanResultActivity.start(activity, CleanResultActivity.TYPE_POWER_SAVE, false);
                    return;
                }
                // powerOptimized true opens the detail screen; false shows the
                // TYPE_POWER_SAVE_NORMAL result.
                if (CleanFragment.powerOptimized) {
                    Intent intent = new Intent(activity, PhoneSuperPowerDetailActivity.class);
                    startActivity(intent);
                } else {
                    CleanResultActivity.start(activity, CleanResultActivity.TYPE_POWER_SAVE_NORMAL, false);
                }
            }
        });
        findView(view, R.id.vg_cool_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.trackEvent(activity, "gjx-aqyh-sjjw");
                // Checks cool_mode. The value shown comes from cool_mode_tip, whose fallback is
                // the fixed 1 rather than a live field as in the speed tile.
                if (DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("cool_mode", 0L))) {
                    CleanResultActivity.startWithData(activity, CleanResultActivity.TYPE_COOL_DOWN,
                            MmkvPreferences.getInstance().getLong("cool_mode_tip", 1), false);
                    return;
                }
                if (CleanFragment.coolingOptimized) {
                    Intent intent = new Intent(activity, PhoneCoolingActivity.class);
                    // The static temperature travels as the value extra, so PhoneCoolingActivity
                    // must read it with the getter matching that field's type.
                    intent.putExtra("value", CleanFragment.temperature);
                    startActivity(intent);
                } else {
                    CleanResultActivity.start(activity, CleanResultActivity.TYPE_COOL_DOWN_NORMAL, false);
                }
            }
        });
        findView(view, R.id.vg_kill_virtus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.trackEvent(activity, "gjx-aqyh-bdcs");
                // Checks clean_virus with isWithinFiveHours instead of a five-minute check, and
                // has no optimized flag: outside the window every click opens VirusKillActivity
                // with from set to 1.
                if (DateUtils.isWithinFiveHours(MmkvPreferences.getInstance().getLong("clean_virus", 0L))) {
                    CleanResultActivity.start(activity, CleanResultActivity.TYPE_VIRUS_RISK, false);
                } else {
                    Intent intent = new Intent(activity, VirusKillActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            }
        });
        // Matches the junk tile's permission flow, but with no scanning check, a different event,
        // and TencentCleanActivity as the target.
        findView(view, R.id.vg_wx_clean).setOnClickListener(new CleanFragment.PermissionCheckCallback(ToolFragment.this) {
            @Override
            public void onClick(View v) {
                rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                if (permission.name.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    StatisticsUtils.trackEvent(activity, "gjx-sjss-wxzq");
                                    Intent intent = new Intent(activity, TencentCleanActivity.class);
                                    // The intent action is the only thing that separates this
                                    // launch from the QQ tile's; both use the same activity and
                                    // the same from value of 3.
                                    intent.setAction("clean_wechat");
                                    intent.putExtra("from", 3);
                                    startActivity(intent);
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipOneCallback(this)).show();
                            } else {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipTwoCallback(this)).show();
                            }
                        });
            }
        });
        findView(view, R.id.vg_qq_clean).setOnClickListener(new CleanFragment.PermissionCheckCallback(ToolFragment.this) {
            @Override
            public void onClick(View v) {
                rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                if (permission.name.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    StatisticsUtils.trackEvent(activity, "gjx-sjss-qqzq");
                                    Intent intent = new Intent(activity, TencentCleanActivity.class);
                                    // clean_qq selects the QQ mode of the same
                                    // TencentCleanActivity that the WeChat tile opens.
                                    intent.setAction("clean_qq");
                                    intent.putExtra("from", 3);
                                    startActivity(intent);
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipOneCallback(this)).show();
                            } else {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipTwoCallback(this)).show();
                            }
                        });
            }
        });
        // Same storage request; on grant it opens CleanVideoManageActivity with from set to 3.
        findView(view, R.id.vg_video_clean).setOnClickListener(new CleanFragment.PermissionCheckCallback(ToolFragment.this) {
            @Override
            public void onClick(View v) {
                rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                if (permission.name.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    StatisticsUtils.trackEvent(activity, "gjx-sjss-spql");
                                    Intent intent = new Intent(activity, CleanVideoManageActivity.class);
                                    intent.putExtra("from", 3);
                                    startActivity(intent);
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipOneCallback(this)).show();
                            } else {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipTwoCallback(this)).show();
                            }
                        });
            }
        });
        findView(view, R.id.vg_audio_clean).setOnClickListener(new CleanFragment.PermissionCheckCallback(ToolFragment.this) {
            @Override
            public void onClick(View v) {
                rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                if (permission.name.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    // AudioCleanActivity is used without an import, so it resolves
                                    // from this package. The screen is started before the event is
                                    // tracked, the reverse of the junk, WeChat, QQ and video
                                    // tiles.
                                    Intent intent = new Intent(activity, AudioCleanActivity.class);
                                    startActivity(intent);
                                    StatisticsUtils.trackEvent(activity, "gjx-sjss-ypql");
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipOneCallback(this)).show();
                            } else {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipTwoCallback(this)).show();
                            }
                        });
            }
        });
        findView(view, R.id.vg_image_clean).setOnClickListener(new CleanFragment.PermissionCheckCallback(ToolFragment.this) {
            @Override
            public void onClick(View v) {
                rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                if (permission.name.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    // ImageActivity gets no extras; the event is recorded after
                                    // the launch.
                                    Intent intent = new Intent(activity, ImageActivity.class);
                                    startActivity(intent);
                                    StatisticsUtils.trackEvent(activity, "gjx-sjss-tpql");
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipOneCallback(this)).show();
                            } else {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipTwoCallback(this)).show();
                            }
                        });
            }
        });
        findView(view, R.id.vg_apk_clean).setOnClickListener(new CleanFragment.PermissionCheckCallback(ToolFragment.this) {
            @Override
            public void onClick(View v) {
                rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                if (permission.name.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    // The install-package screen also gets no extras and is
                                    // launched before its event is recorded.
                                    Intent intent = new Intent(activity, CleanInstallPackageActivity.class);
                                    startActivity(intent);
                                    StatisticsUtils.trackEvent(activity, "gjx-sjss-azbql");
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipOneCallback(this)).show();
                            } else {
                                new PermissionDialog(activity, "清理功能无法使用,请先开启文件读写权限", new CleanTipTwoCallback(this)).show();
                            }
                        });
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires vg_ad_container to be a ViewGroup in fragment_tool; any other view
        // type throws ClassCastException here.
        ViewGroup adContainer = (ViewGroup) findView(view, R.id.vg_ad_container);
        // Runs in onViewCreated, once the returned view hierarchy exists. The last argument
        // follows the same naming pattern as the trackEvent keys above.
        AdManager.getInstance(activity).loadFeedAd(adContainer,
                "YOUR_CSJ_CODE_ID", "gjx-gg-csj-xxl1");
    }
}
