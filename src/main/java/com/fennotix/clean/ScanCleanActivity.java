package com.fennotix.clean;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.util.StatusBarUtil;

import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.junk.CleanOverFragment;

/**
 * Hosts CleanOverFragment. The EXTRA_TOTAL value is passed through to it, and is 0 when the extra
 * is absent.
 */
public class ScanCleanActivity extends BaseActivity {
    public static final String EXTRA_TOTAL = "total_intent";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(this, false);
        long total = getIntent().getLongExtra(EXTRA_TOTAL, 0);
        addFragment(R.id.vg_clean_container, CleanOverFragment.newInstance(total));
        setTitleText("垃圾清理");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_clean;
    }
}
