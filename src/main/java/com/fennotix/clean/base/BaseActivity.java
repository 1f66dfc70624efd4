/*
 * Base screen that inflates the layout named by getLayoutId, sizes a status bar spacer view to the
 * device's status bar height, wires an optional back button and title view, plays slide
 * transitions on entry and exit, and reports pause and resume to MobclickAgent analytics.
 * Subclasses override getLayoutId; the default -1 skips all layout setup and leaves titleView and
 * statusBarView null, which setTitleText and adjustStatusBarHeight tolerate.
 */
package com.fennotix.clean.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.StatusBarUtil;

import com.fennotix.clean.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends SupportActivity {

    public TextView titleView;
    public View statusBarView;

    public int getLayoutId(){
        return -1;
    }
    /**
     * 是否开启滑动切换动画
     */
    public boolean isSlideAnimationEnabled() {
        return true;
    }

    // 调整状态栏高度
    public void adjustStatusBarHeight() {
        if (statusBarView != null) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = statusBarHeight;
            statusBarView.setLayoutParams(lp);
        }
    }

    public void setTitleText(String title) {
        if (titleView != null) titleView.setText(title);
    }

    @Override
    public void finish() {
        super.finish();
        if (isSlideAnimationEnabled()) overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry slides in from the left and finish uses the matching right-side animations; a
        // subclass returning false from isSlideAnimationEnabled turns off both.
        if (isSlideAnimationEnabled()) overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
            statusBarView = findView(R.id.view_status_bar);
            adjustStatusBarHeight();
            // The back view is optional in a layout; when present, its clicks go to onBackPressed.
            if (findView(R.id.vg_back) != null)
                findView(R.id.vg_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            titleView = (TextView) findView(R.id.tv_title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
