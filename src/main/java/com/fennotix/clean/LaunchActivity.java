/*
 * The launch screen, which opens HomeActivity only after privacy consent has been recorded. If the
 * stored "privacy_status" flag is already true, it goes home at once, since CleanApplication has
 * already started the SDKs on that path. Otherwise it shows PrivacyDialog. On agreement, onAgree
 * saves the flag, runs the same analytics, Bugly and TTAdSdk setup as CleanApplication.onCreate
 * without the empty dialog lifecycle listener, and then goes home. Because the flag is saved,
 * later cold starts take the CleanApplication setup path.
 */
package com.fennotix.clean;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import app.dialog.PrivacyDialog;
import app.util.MmkvPreferences;
import app.util.ChannelHelper;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.home.HomeActivity;
import com.fennotix.clean.upgrade.UpgradeActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 启动页
 */
public class LaunchActivity extends BaseActivity {
    @Override
    public boolean isSlideAnimationEnabled() {
        return false;
    }

    private boolean isSpecialDevice() {
        // Compares the device model exactly, so only a model string of "OD103" gets the delayed
        // finish.
        return Build.MODEL.equals("OD103");
    }

    private void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Called right after startActivity so that the change to Home plays no transition
        // animation.
        overridePendingTransition(0, 0);
        if (isSpecialDevice()) {
            // On that one model this activity finishes 300 ms after Home is started; every other
            // device finishes at once. The no-argument Handler binds to the main looper, because
            // onCreate runs on the main thread.
            new Handler().postDelayed(this::finish, 300);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Defaults to false, so a device with no stored value always sees the privacy dialog.
        boolean agree = MmkvPreferences.getInstance().getBoolean("privacy_status", false);
        if (agree) {
            goToHome();
        } else {
            PrivacyDialog privacyDialog = new PrivacyDialog(this, new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onAgree() {
                    // Saved before any SDK setup, so the next process start runs the setup in
                    // CleanApplication.onCreate.
                    MmkvPreferences.getInstance().putBoolean("privacy_status", true);

                    // 初始化友盟统计
                    UMConfigure.setLogEnabled(false);
                    // Takes the application context here, while CleanApplication passes itself.
                    // The key and channel arguments match that class.
                    UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", ChannelHelper.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                    // 初始化腾讯更新
                    BuglyStrategy strategy = new BuglyStrategy();
                    strategy.setAppChannel(ChannelHelper.getChannel());//设置渠道

                    // As in CleanApplication, the automatic check is turned off and the listener
                    // is set before Bugly.init.
                    Beta.autoCheckUpgrade = false;
                    Beta.upgradeListener = new UpgradeListener() {
                        @Override
                        public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                            if (strategy != null) {
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), UpgradeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    };
                    Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

                    // 初始化广告SDK
                    TTAdSdk.init(CleanApplication.appContext,
                            new TTAdConfig.Builder()
                                    .appId("YOUR_PANGLE_APP_ID")
                                    .useTextureView(false) //是否使用TextureView控件播放视频
                                    .appName(getResources().getString(R.string.app_name))
                                    .titleBarTheme(1)
                                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                                    .allowShowPageWhenScreenLock(true) //是否允许在屏幕锁屏时展示落地页
                                    .debug(false) //是否开启调试日志
                                    .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                                    .supportMultiProcess(false)
                                    .build());

                    // Reached only after every SDK above has been set up. goToHome finishes this
                    // activity, so Back from Home does not return to the dialog.
                    LaunchActivity.enterHome(LaunchActivity.this);
                }
            });
            privacyDialog.show();
        }
    }

    /**
     * 跳转到主页
     *
     * @param activity activity
     */
    public static void enterHome(LaunchActivity activity) {
        // Forwards to the private goToHome; it is the entry used from the consent callback.
        activity.goToHome();
    }
}
