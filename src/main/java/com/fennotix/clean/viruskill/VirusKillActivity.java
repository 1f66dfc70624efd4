/*
 * Hosts each stage of the virus flow in one container, R.id.frame_layout, and swaps the fragment
 * there as stages report back through VirusScanCallback. Each fragment it creates gets this
 * activity as its callback. The stage methods showScanResult, showCleanFragment and
 * onCleanFinished move the flow forward. An empty scan result skips straight to the safe result
 * screen. backBlocked and resultStage are updated as the stages advance, and onKeyDown reads
 * backBlocked.
 */
package com.fennotix.clean.viruskill;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.util.MmkvPreferences;
import app.util.StatusBarUtil;
import app.shared.core.virus.callback.VirusScanCallback;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.home.clean.event.VirusCleanEvent;
import com.fennotix.clean.viruskill.fragment.NewVirusScanFragment;
import com.fennotix.clean.viruskill.fragment.VirusCleanFragment;
import com.fennotix.clean.viruskill.fragment.VirusScanResultFragment;
import com.fennotix.clean.viruskill.model.ScanTextItemModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 病毒查杀activity
 *   流程：   查杀 -》 结果界面 --》 修复界面 --》 完成
 */

public class VirusKillActivity extends BaseActivity implements VirusScanCallback {

    public NewVirusScanFragment scanFragment;

    /**
     * Launch source, read from the intent extra "from" in onCreate. It stays 0 when there is no
     * intent or no extra.
     */
    public int fromType = 0;

    public boolean backBlocked = false;//标记修复过程中不允许退出


    public FragmentManager fragmentManager = getSupportFragmentManager();

    public int resultStage = 0;//当前在哪个界面     0代表扫描界面   1代表结果界面   2代表修复界面

    public int getFromType() {
        return fromType;
    }

    /**
     * Only the scan stage is loaded here. The result and clean stages are swapped in later by the
     * callback methods.
     */
    public void initViews(@Nullable Bundle savedInstanceState) {

        showScanFragment();

    }

    /**
     * 显示扫描界面
     *
     */
    private void showScanFragment() {
        scanFragment = NewVirusScanFragment.newInstance();

        scanFragment.setCallback(this);

        // replace drops whatever fragment is in the frame. commitAllowingStateLoss lets the commit
        // go through even after the activity state has been saved, but then the change may not be
        // restored.
        fragmentManager.beginTransaction().replace(R.id.frame_layout, scanFragment).commitAllowingStateLoss();
    }

    /**
     * 展示扫描结果界面
     */
    @Override
    public void showScanResult(ArrayList<ScanTextItemModel> risks,ArrayList<ScanTextItemModel> realKill) {
        resultStage = 1;
        VirusScanResultFragment scanResultFragment = new VirusScanResultFragment();

        Bundle bundle = new Bundle();
        // Null lists become empty so the size check below can't throw. For example, risks=null and
        // realKill with 2 items gives a total of 2, so the result fragment is shown.
        if (null == risks) {
            risks = new ArrayList<>();
        }
        if (null == realKill){
            realKill = new ArrayList<>();
        }
        // With zero items in both lists, the result stage is skipped: the safe result screen
        // opens, this activity finishes, and no fragment transaction happens.
        if (risks.size() + realKill.size() <= 0) {//没有风险 , 清理完毕
            CleanResultActivity.start(this, CleanResultActivity.TYPE_VIRUS_SAFE, false);
            finish();
            return;
        }
        // showCleanFragment uses the same P_LIST and N_LIST keys for the clean fragment.
        bundle.putParcelableArrayList("P_LIST", risks);
        bundle.putParcelableArrayList("N_LIST", realKill);
        scanResultFragment.setArguments(bundle);
        scanResultFragment.setCallback(this);

        if (fragmentManager != null) {
            fragmentManager.beginTransaction().replace(R.id.frame_layout, scanResultFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCleanFinished() {
        // The timestamp and the event are both recorded before the result screen starts and this
        // activity finishes.
        MmkvPreferences.getInstance().putLong("clean_virus", System.currentTimeMillis());//保存清理时间
        EventBus.getDefault().post(new VirusCleanEvent()); //发布病毒清理事件

        CleanResultActivity.start(this, CleanResultActivity.TYPE_VIRUS_RISK, true);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because the scan fragment is placed into
        // R.id.frame_layout from that layout.
        setContentView(R.layout.activity_arm_virus_kill);
        StatusBarUtil.setLightStatusBar(this, false);
        initViews(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            fromType = intent.getIntExtra("from", 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//back
            // While blocked, returning false without calling super skips the activity's default
            // back handling for this key press.
            if (backBlocked) {
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        //其他功能键
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void showCleanFragment(ArrayList<ScanTextItemModel> risks,ArrayList<ScanTextItemModel> realKills) {
        // Set before the fragment swap, so back is ignored from the moment cleaning starts. In
        // this class only this method sets it to true.
        backBlocked = true;//屏蔽返回键
        resultStage = 2;

        VirusCleanFragment virusCleanFragment = new VirusCleanFragment();
        Bundle bundle = new Bundle();
        // Same P_LIST and N_LIST keys as the result stage, so the clean fragment gets the lists in
        // the same form.
        bundle.putParcelableArrayList("P_LIST", risks);

        bundle.putParcelableArrayList("N_LIST", realKills);

        virusCleanFragment.setArguments(bundle);
        virusCleanFragment.setCallback(this);

        if (fragmentManager != null) {
            fragmentManager.beginTransaction().replace(R.id.frame_layout, virusCleanFragment).commitAllowingStateLoss();
        }
    }
}
