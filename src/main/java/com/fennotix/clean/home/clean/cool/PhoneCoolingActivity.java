/*
 * Runs a three-second percentage animation. onCoolFinished then stores the finish time under
 * cool_mode and the temperature under cool_mode_tip, posts a CoolDownEvent carrying that
 * temperature, opens the result page and finishes. The temperature comes from the value extra and
 * is shown unchanged throughout.
 */
package com.fennotix.clean.home.clean.cool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.MmkvPreferences;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.home.clean.event.CoolDownEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机降温页：显示传入的温度 value，降温动画结束后记录降温时间和度数，发布 CoolDownEvent 并进入结果页
 */
public class PhoneCoolingActivity extends BaseActivity {

    public static final long COOL_DURATION = 3000;

    public int value;
    public ValueAnimator coolAnimator;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_cooling;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("手机降温");
        // 0 when the starter passed no value; it is kept in a field for onCoolFinished.
        value = getIntent().getIntExtra("value", 0);
        ((TextView) findView(R.id.tv_temperature)).setText(value + "°C");
        TextView progressText = (TextView) findView(R.id.tv_cool_progress);

        coolAnimator = ValueAnimator.ofInt(0, 100);
        coolAnimator.setDuration(COOL_DURATION);
        // The animated value is an Integer from 0 to 100 joined into the text, so the label runs
        // from 0% to 100%.
        coolAnimator.addUpdateListener(animation -> progressText.setText("正在降温 " + animation.getAnimatedValue() + "%"));
        coolAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onCoolFinished();
            }
        });
        coolAnimator.start();
    }

    public void onCoolFinished() {
        MmkvPreferences.getInstance().putLong("cool_mode", System.currentTimeMillis());
        MmkvPreferences.getInstance().putLong("cool_mode_tip", value);
        CoolDownEvent event = new CoolDownEvent();
        event.value = value;
        EventBus.getDefault().post(event);
        CleanResultActivity.startWithData(this, CleanResultActivity.TYPE_COOL_DOWN, value, true);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel, because cancel fires onAnimationEnd, which would
        // otherwise run onCoolFinished and open the result page after the screen is left.
        coolAnimator.removeAllListeners();
        coolAnimator.cancel();
    }
}
