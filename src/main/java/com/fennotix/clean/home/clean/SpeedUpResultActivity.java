/*
 * Shows the count of sped-up apps and stamps the current time under quick_speed. It then announces
 * this with a SpeedEvent on the default EventBus and, after SHOW_DURATION, opens the speed-up
 * result page and finishes.
 */
package com.fennotix.clean.home.clean;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.MmkvPreferences;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.home.clean.event.SpeedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 一键加速完成页：显示加速的应用数，记录加速时间并发布 SpeedEvent，稍后进入结果页
 */
public class SpeedUpResultActivity extends BaseActivity {

    /**
     * How long the app count stays on screen before the result page opens.
     */
    public static final long SHOW_DURATION = 1500;

    /**
     * Bound to the main looper so the delayed launch runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.activity_speed_up_result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("一键加速");
        // 0 when the starter passed no count.
        int appSize = getIntent().getIntExtra("speedup_app_size", 0);
        ((TextView) findView(R.id.tv_speed_up_count)).setText("已加速" + appSize + "个应用");

        MmkvPreferences.getInstance().putLong("quick_speed", System.currentTimeMillis());
        EventBus.getDefault().post(new SpeedEvent());

        handler.postDelayed(() -> {
            // quick_speed_number is read when the delay expires, not at creation.
            CleanResultActivity.startWithData(this, CleanResultActivity.TYPE_SPEED_UP, MmkvPreferences.getInstance().getLong("quick_speed_number", 0), true);
            finish();
        }, SHOW_DURATION);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending launch so leaving early does not open the result page from a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }
}
