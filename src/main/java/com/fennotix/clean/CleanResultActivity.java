/*
 * Shows the result screen after a clean-up or tuning feature, chosen by an int "type" extra.
 * Callers open it through start or startWithData, which put "type", an optional long "data" and
 * the "canShowInteraction" flag into the intent. onCreate reads these extras and uses a switch to
 * pick the title, message lines and icon. It then loads a feed ad and, if the flag allows, an
 * interaction ad. onDestroy releases the AdManager used for those ads.
 */
package com.fennotix.clean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.lib.core.AdManager;
import app.util.StatusBarUtil;
import app.util.SizeFormatter;

import com.fennotix.clean.base.BaseActivity;

public class CleanResultActivity extends BaseActivity {

    /**
     * Type codes run from 0x01 to 0x12 without gaps. The *_SIZE types show a formatted size, the
     * *_DONE types show a "very clean" message, and the *_NORMAL types say the phone is already in
     * a good state.
     */
    public static final int TYPE_SPEED_UP = 0x01;
    public static final int TYPE_POWER_SAVE = 0x02;
    public static final int TYPE_COOL_DOWN = 0x03;
    public static final int TYPE_VIRUS_RISK = 0x04;
    public static final int TYPE_VIRUS_SAFE = 0x05;
    public static final int TYPE_JUNK_CLEAN_DONE = 0x06;
    public static final int TYPE_APK_CLEAN_SIZE = 0x07;
    public static final int TYPE_APK_CLEAN_DONE = 0x08;
    public static final int TYPE_AUDIO_CLEAN_SIZE = 0x09;
    public static final int TYPE_AUDIO_CLEAN_DONE = 0x0a;
    public static final int TYPE_IMAGE_CLEAN_SIZE = 0x0b;
    public static final int TYPE_IMAGE_CLEAN_DONE = 0x0c;
    public static final int TYPE_VIDEO_CLEAN_SIZE = 0x0d;
    public static final int TYPE_VIDEO_CLEAN_DONE = 0x0e;
    public static final int TYPE_JUNK_CLEAN_SIZE = 0x0f;
    public static final int TYPE_COOL_DOWN_NORMAL = 0x10;
    public static final int TYPE_POWER_SAVE_NORMAL = 0x11;
    public static final int TYPE_SPEED_UP_NORMAL = 0x12;

    /**
     * Puts no "data" extra, so onCreate reads 0. For TYPE_SPEED_UP that produces the text "0%".
     */
    public static void start(Activity context, int type, boolean canShowInteraction) {
        Intent intent = new Intent(context, CleanResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("canShowInteraction", canShowInteraction);
        context.startActivity(intent);
    }

    /**
     * The meaning of data depends on type: a percentage for TYPE_SPEED_UP, a temperature in °C for
     * TYPE_COOL_DOWN, and a size passed to SizeFormatter.formatSize for the *_SIZE types.
     */
    public static void startWithData(Activity context, int type, long data, boolean canShowInteraction) {
        Intent intent = new Intent(context, CleanResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        intent.putExtra("canShowInteraction", canShowInteraction);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_result);
        StatusBarUtil.setLightStatusBar(this, false);
        statusBarView = findView(R.id.view_status_bar);
        adjustStatusBarHeight();
        findView(R.id.vg_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        TextView tvCleanItem = (TextView) findView(R.id.tv_clean_item);
        TextView tvCleanItem1 = (TextView) findView(R.id.tv_clean_item1);
        TextView tvCleanItem2 = (TextView) findView(R.id.tv_clean_item2);
        ImageView ivCleanIcon = (ImageView) findView(R.id.iv_clean_icon);
        Intent intent = getIntent();
        // A missing "type" falls back to TYPE_SPEED_UP, and a missing "canShowInteraction" falls
        // back to true, so the interaction ad is shown unless a caller turns it off.
        int type = intent.getIntExtra("type", TYPE_SPEED_UP);
        long data = intent.getLongExtra("data", 0);
        boolean canShowInteraction = intent.getBooleanExtra("canShowInteraction", true);
        String dataStr = "";
        // Only types other than COOL_DOWN and SPEED_UP get a formatted string, because those two
        // print data raw with a suffix. For example, TYPE_SPEED_UP with data 15 shows "15%". Zero
        // data leaves dataStr empty, so a *_SIZE screen started with 0 shows a blank value.
        if (type != TYPE_COOL_DOWN && type != TYPE_SPEED_UP && data != 0) {
            dataStr = SizeFormatter.formatSize(data);
        }
        // A type that matches no case changes none of the views, yet the ads below still load.
        switch (type) {
            case TYPE_SPEED_UP:
                tvTitle.setText("一键加速");
                tvCleanItem.setText("运行速度已提升");
                tvCleanItem1.setVisibility(View.VISIBLE);
                // The raw long is concatenated directly. Nothing checks or limits the percentage
                // range.
                tvCleanItem1.setText(data + "%");
                ivCleanIcon.setImageResource(R.drawable.ic_speed_result);
                break;
            case TYPE_POWER_SAVE:
                tvTitle.setText("超强省电");
                tvCleanItem.setText("已达到最佳状态");
                ivCleanIcon.setImageResource(R.drawable.ic_save_power_result);
                break;
            case TYPE_COOL_DOWN:
                tvTitle.setText("手机降温");
                // Cool-down hides the main message line and shows the separate vg_cool_down group,
                // whose tv_temp holds the temperature.
                tvCleanItem.setVisibility(View.GONE);
                findView(R.id.vg_cool_down).setVisibility(View.VISIBLE);
                TextView tvTemp = (TextView) findView(R.id.tv_temp);
                tvTemp.setText(data + "°C");
                ivCleanIcon.setImageResource(R.drawable.ic_cool_down_result);
                break;
            case TYPE_VIRUS_RISK:
                tvTitle.setText("病毒查杀");
                // RISK and SAFE differ only in the message: risks were found and resolved, versus
                // no risk found.
                tvCleanItem.setText("安全，已解决所有风险");
                ivCleanIcon.setImageResource(R.drawable.ic_virus_result);
                break;
            case TYPE_VIRUS_SAFE:
                tvTitle.setText("病毒查杀");
                tvCleanItem.setText("安全，无风险");
                ivCleanIcon.setImageResource(R.drawable.ic_virus_result);
                break;
            case TYPE_JUNK_CLEAN_DONE:
                tvTitle.setText("垃圾清理");
                tvCleanItem.setText("真干净");
                ivCleanIcon.setImageResource(R.drawable.ic_junk_clean_result);
                break;
            // Every *_SIZE case fills three views in sequence: "cleaned successfully", the
            // formatted size, then "junk". tvCleanItem1 and tvCleanItem2 are set VISIBLE only in
            // these cases, and tvCleanItem1 also in TYPE_SPEED_UP.
            case TYPE_APK_CLEAN_SIZE:
                tvTitle.setText("安装包清理");
                tvCleanItem.setText("成功清理");
                tvCleanItem1.setVisibility(View.VISIBLE);
                tvCleanItem1.setText(dataStr);
                tvCleanItem2.setVisibility(View.VISIBLE);
                tvCleanItem2.setText("垃圾");
                ivCleanIcon.setImageResource(R.drawable.ic_junk_clean_result);
                break;
            case TYPE_APK_CLEAN_DONE:
                tvTitle.setText("安装包清理");
                tvCleanItem.setText("真干净");
                ivCleanIcon.setImageResource(R.drawable.ic_junk_clean_result);
                break;
            case TYPE_AUDIO_CLEAN_SIZE:
                tvTitle.setText("音频清理");
                tvCleanItem.setText("成功清理");
                tvCleanItem1.setVisibility(View.VISIBLE);
                tvCleanItem1.setText(dataStr);
                tvCleanItem2.setVisibility(View.VISIBLE);
                tvCleanItem2.setText("垃圾");
                ivCleanIcon.setImageResource(R.drawable.ic_junk_clean_result);
                break;
            case TYPE_AUDIO_CLEAN_DONE:
                tvTitle.setText("音频清理");
                tvCleanItem.setText("真干净");
                ivCleanIcon.setImageResource(R.drawable.ic_junk_clean_result);
                break;
            case TYPE_IMAGE_CLEAN_SIZE:
                tvTitle.setText("图片清理");
                tvCleanItem.setText("成功清理");
                tvCleanItem1.setVisibility(View.VISIBLE);
                tvCleanItem1.setText(dataStr);
                tvCleanItem2.setVisibility(View.VISIBLE);
                tvCleanItem2.setText("垃圾");
                ivCleanIcon.setImageResource(R.drawable.ic_junk_clean_result);
                break;
            case TYPE_IMAGE_CLEAN_DONE:
                tvTitle.setText("图片清理");
                tvCleanItem.setText("真干净");
                ivCleanIcon.setImageResource(R.drawable.ic_junk_clean_result);
                break;
            case TYPE_VIDEO_CLEAN_SIZE:
                tvTitle.setText("视频清理");
                tvCleanItem.setText("成功清理");
                tvCleanItem1.setVisibility(View.VISIBLE);
                tvCleanItem1.setText(dataStr);
                tvCleanItem2.setVisibility(View.VISIBLE);
                tvCleanItem2.setText("垃圾");
                ivCleanIcon.setImageResource(R.drawable.ic_junk_clean_result);
                break;
            case TYPE_VIDEO_CLEAN_DONE:
                tvTitle.setText("视频清理");
                tvCleanItem.setText("真干净");
                ivCleanIcon.setImageResource(R.drawable.ic_junk_clean_result);
                break;
            case TYPE_JUNK_CLEAN_SIZE:
                tvTitle.setText("垃圾清理");
                tvCleanItem.setText("成功清理");
                tvCleanItem1.setVisibility(View.VISIBLE);
                tvCleanItem1.setText(dataStr);
                tvCleanItem2.setVisibility(View.VISIBLE);
                tvCleanItem2.setText("垃圾");
                ivCleanIcon.setImageResource(R.drawable.ic_junk_clean_result);
                break;
            // The *_NORMAL types ignore data and only show a fixed message with the matching
            // feature icon.
            case TYPE_COOL_DOWN_NORMAL:
                tvTitle.setText("手机降温");
                tvCleanItem.setText("手机温度正常哦");
                ivCleanIcon.setImageResource(R.drawable.ic_cool_down_result);
                break;
            case TYPE_POWER_SAVE_NORMAL:
                tvTitle.setText("超强省电");
                tvCleanItem.setText("当前电池状态良好哦");
                ivCleanIcon.setImageResource(R.drawable.ic_save_power_result);
                break;
            case TYPE_SPEED_UP_NORMAL:
                tvTitle.setText("一键加速");
                tvCleanItem.setText("当前运行速度良好哦");
                ivCleanIcon.setImageResource(R.drawable.ic_speed_result);
                break;
        }

        //加载广告
        ViewGroup adContainer = (ViewGroup) findView(R.id.vg_ad_container);
        // The feed ad loads for every type, whatever canShowInteraction says.
        AdManager.getInstance(this).loadFeedAd(adContainer, "YOUR_AD_SLOT_ID", "qljgy-gg-csj-xxl1");
        //插屏广告
        if (canShowInteraction) {
            // Runs after the views are filled, so the interaction ad appears over a screen that
            // already shows its result.
            AdManager.getInstance(this).showInteractionAd(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the AdManager through which both ads were requested in onCreate.
        AdManager.getInstance(this).destroy();
    }
}
