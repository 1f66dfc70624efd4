/*
 * Sets up process-wide services when the app process starts. attachBaseContext stores the base
 * context in the static appContext. onCreate then always sets up ResourceUtil, MMKV and Fresco.
 * The analytics (UMConfigure/MobclickAgent), Bugly crash and upgrade handling, and the TTAdSdk ad
 * SDK start only when the stored "privacy_status" flag is already true. On a first launch that
 * flag is false, and LaunchActivity runs the same SDK setup once the user agrees.
 */
package com.fennotix.clean;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.MmkvPreferences;
import app.util.ChannelHelper;
import app.util.ResourceUtil;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.mmkv.MMKV;
import com.fennotix.clean.upgrade.UpgradeActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class CleanApplication extends Application {
    /**
     * Assigned in attachBaseContext, which runs before onCreate, so it is set by the time onCreate
     * or any activity reads it. LaunchActivity passes it to TTAdSdk.init. It holds the base
     * context, not the Application object.
     */
    public static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ResourceUtil.setAppContext(this);
        // MMKV and Fresco get the stored base context, while ResourceUtil above gets the
        // Application itself.
        MMKV.initialize(appContext);
        Fresco.initialize(appContext);
        // 仅在用户同意隐私协议后初始化第三方SDK
        if (MmkvPreferences.getInstance().getBoolean("privacy_status", false)) {

            // 初始化友盟统计
            UMConfigure.setLogEnabled(false);
            // Uses the same channel string as the Bugly strategy below, so analytics and crash
            // reports carry one channel value.
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelHelper.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            // 初始化腾讯更新
            Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
                @Override
                public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                }

                @Override
                public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
                }

                @Override
                public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
                }

                @Override
                public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
                }

                @Override
                public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
                }

                @Override
                public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
                }
            };
            // Turns off Bugly's automatic upgrade check at start-up.
            Beta.autoCheckUpgrade = false;

            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppChannel(ChannelHelper.getChannel());//设置渠道

            // Assigned before Bugly.init below, together with autoCheckUpgrade. A non-null
            // UpgradeInfo opens UpgradeActivity; ret, isManual and isSilence are not consulted.
            Beta.upgradeListener = new UpgradeListener() {
                @Override
                public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                    if (strategy != null) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), UpgradeActivity.class);
                        // startActivity here is called on the Application rather than an activity,
                        // and Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
                        // non-activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            };
            // The false argument is Bugly's debug switch. The strategy carries the app channel set
            // above.
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

            // 初始化广告SDK
            TTAdSdk.init(this,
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
        }
    }
}
