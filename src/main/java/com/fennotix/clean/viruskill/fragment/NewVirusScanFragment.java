/*
 * Runs the scan screen. It starts a ScanFlowController with itself as the view, a five-second
 * countdown and the radar animation. The countdown drives the percent text and feeds progress to
 * the controller. The ScanContract.ScanView methods add text rows, switch to the icon grid, update
 * the risk count and fade the background colour. Most of them first check isViewDetached and do
 * nothing if the views are not yet bound. When the scan finishes, the result lists reach the
 * hosting callback after a one-second delay.
 */
package com.fennotix.clean.viruskill.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppListUtils;
import app.shared.core.virus.contract.ScanContract;
import app.shared.core.virus.callback.VirusScanCallback;
import app.scan.controller.ScanFlowController;

import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseFragment;
import com.fennotix.clean.viruskill.adapter.VirusScanIconItemAdapter;
import com.fennotix.clean.viruskill.adapter.VirusScanTextItemAdapter;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;
import com.fennotix.clean.viruskill.model.ScanTextItemModel;
import com.fennotix.clean.widget.LeiDaView;

import java.util.ArrayList;

/**
 * 病毒扫描界面
 */

public class NewVirusScanFragment extends BaseFragment implements ScanContract.ScanView {


    public ImageView networkIcon;
    public ImageView privacyIcon;
    public ImageView scanIcon;

    public TextView privacyText;
    public TextView titleText;
    public TextView progressText;

    /**
     * Text rows, capped at four by addTextItem and addPrivacyItem.
     */
    public VirusScanTextItemAdapter textAdapter;

    public RecyclerView iconRecycler;
    public VirusScanIconItemAdapter iconAdapter;


    public RecyclerView textRecycler;

    public ScanFlowController scanPresenter;
    /**
     * Set by the activity through setCallback. notifyResults hands the final lists to it.
     */
    public VirusScanCallback callback;

    public ViewGroup rootView;
    public LeiDaView radarView;


    public CountDownTimer countDownTimer;

    /**
     * tickInterval and totalDuration together fix the percent scale. 5000 / 50 gives 100 ticks, so
     * onTick's "100 minus remaining ticks" runs from about 0 to 100.
     */
    public long tickInterval = 50;//ms
    /**
     * Lets onScanFinished deliver results only once per initData run.
     */
    public boolean firstRun = true;
    public long totalDuration = 5000;

    public static NewVirusScanFragment newInstance() {
        return new NewVirusScanFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up here. Once titleText is set, isViewDetached reports the view as
        // bound.
        View root = inflater.inflate(R.layout.fragment_virus_kill_scan_layout, container, false);

        networkIcon = (ImageView) findView(root, R.id.image_virus_network);
        privacyIcon = (ImageView) findView(root, R.id.image_virus_scan_privacy);
        scanIcon = (ImageView) findView(root, R.id.image_virus_scan);
        radarView = (LeiDaView) findView(root, R.id.lottie);

        iconRecycler = (RecyclerView) findView(root, R.id.recycle_virus_scan_icon);
        textRecycler = (RecyclerView) findView(root, R.id.recycle_virus_scan_text);

        this.rootView = (ViewGroup) findView(root, R.id.root_view);

        privacyText = (TextView) findView(root, R.id.tv_virus_scan_privacy);

        titleText = (TextView) findView(root, R.id.tv_scan_title);
        progressText = (TextView) findView(root, R.id.txtPro);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText("病毒查杀");
        initData(savedInstanceState);
    }

    /**
     * 初始化扫描
     */
    public void initData(@Nullable Bundle savedInstanceState) {
        // Reset so that this run's onScanFinished can deliver results.
        firstRun = true;
        scanPresenter = new ScanFlowController(this);
        scanPresenter.startScan();
        setupRecyclers();
        startScanning();
    }

    private void setupRecyclers() {
        // 文字列表
        textRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each adapter gets a new empty list, which it then edits in place.
        textAdapter = new VirusScanTextItemAdapter(new ArrayList<ScanTextItemModel>());
        textRecycler.setAdapter(textAdapter);

        // 图标列表
        iconRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        iconAdapter = new VirusScanIconItemAdapter(new ArrayList<FirstJunkInfo>());
        iconRecycler.setAdapter(iconAdapter);
    }


    @Override
    public void setScanTitle(String title) {
        if (isViewDetached()) {
            return;
        }
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    private void startCountDown() {
        //扫描进度倒计时，结束时停止雷达动画
        countDownTimer = new CountDownTimer(totalDuration, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isViewDetached()) {
                    return;
                }
                // Remaining ticks are subtracted from 100. With 2500 ms left, 2500 / 50 = 50, so
                // 50 is shown and passed to the controller.
                int finished = (int) (100 - millisUntilFinished / tickInterval);

                if (progressText != null) {
                    progressText.setText(formatPercent(finished));
                }
                scanPresenter.onScanProgress(finished);
            }

            @Override
            public void onFinish() {
                // The radar stops when the countdown runs out, whether or not onScanFinished has
                // arrived.
                if (radarView != null) {
                    radarView.stop();
                }
            }
        }.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further onTick calls, which would otherwise keep reporting progress
        // to the controller after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Views are bound in onCreateView, so a null titleText means the callback came before that and
     * must not touch views.
     */
    public boolean isViewDetached() {
        return titleText == null;
    }

    @Override
    public void addTextItem(ScanTextItemModel itemModel) {
        if (isViewDetached()) {
            return;
        }
        // When the list already holds 4 rows, the oldest is removed first, so after the add the
        // count stays at 4.
        if (textAdapter.getItemCount() == 4) {//文字最多4条  ，剔除第一条
            textAdapter.removeFirstItem();
        }
        textAdapter.addData(itemModel);
    }


    @Override
    public void updateRiskCount(int total) {
        if (isViewDetached()) {
            return;
        }
        privacyText.setVisibility(View.VISIBLE);
        privacyIcon.setVisibility(View.GONE);
        // For example, total 3 gives "3项风险", and the range 0..1 covers just the digit.
        String riskCount = total + "";
        privacyText.setText(AppListUtils.buildStyledTitle(riskCount + "项风险", 1.5f, 0, riskCount.length()));
    }

    @Override
    public void onScanRisk() {
        if (isViewDetached()) {
            return;
        }
        // Clears the rows and the current pointer, then switches from the icon grid to the text
        // list.
        textAdapter.clearItems();

        textRecycler.setVisibility(View.VISIBLE);
        iconRecycler.setVisibility(View.GONE);
    }

    @Override
    public void addPrivacyItem(ScanTextItemModel itemModel) {
        if (isViewDetached()) {
            return;
        }
        // Same four-row cap as addTextItem. Both kinds of rows share one list.
        if (textAdapter.getItemCount() == 4) {//文字最多4条   ，剔除第一条
            textAdapter.removeFirstItem();
        }
        textAdapter.addData(itemModel);
    }

    @Override
    public void showJunkIcons(ArrayList<FirstJunkInfo> suspicious) {
        if (isViewDetached()) {
            return;
        }
        // The reverse of onScanRisk: the text list is hidden and the icon grid is shown with the
        // new apps.
        textRecycler.setVisibility(View.GONE);
        iconRecycler.setVisibility(View.VISIBLE);
        iconAdapter.replaceItems(suspicious);
    }

    public SpannableString formatPercent(int percent) {
        String per = percent + "";
        // For example, 42 becomes "42 %", with the range 0..2 over the two digits.
        return AppListUtils.buildStyledTitle(per + " %", 4f, 0, per.length());//字体巨大
    }

    @Override
    public void onStageComplete() {
        if (isViewDetached()) {
            return;
        }

        // Finishes the current row, then fades the background from green to orange over 500 ms.
        textAdapter.markCurrentComplete();
        animateToOrange();
    }

    @Override
    public void startScanning() {
        // There is no detach check here. initData calls it from onViewCreated, after the views
        // exist.
        startCountDown();
        radarView.start();
    }

    @Override
    public void onScanStart() {

    }

    @Override
    public void onScanPause() {

    }

    @Override
    public void onScanResume() {

    }


    @Override
    public void onScanSafe() {
        if (isViewDetached()) {
            return;
        }
        // Sets the ok icon on the scan image, then fades the background from orange to red.
        scanIcon.setImageResource(R.drawable.icon_virus_ok);
        animateToRed();
    }

    private void animateToRed() {
        if (isViewDetached()) {
            return;
        }
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(rootView, "backgroundColor", new int[]{getResources().getColor(R.color.clean_bg_orange), getResources().getColor(R.color.clean_bg_red)});
        // ArgbEvaluator blends the two colours channel by channel. Plain int interpolation would
        // give wrong in-between colours.
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.setDuration(500);
        colorAnim.start();
    }

    private void animateToOrange() {
        if (isViewDetached()) {
            return;
        }
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(rootView, "backgroundColor", new int[]{getResources().getColor(R.color.clean_bg_green), getResources().getColor(R.color.clean_bg_orange)});
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.setDuration(500);
        colorAnim.start();
    }

    public void notifyResults(ArrayList<ScanTextItemModel> risks,ArrayList<ScanTextItemModel> realKills) {
        // Without a callback, the results are dropped.
        if (callback != null) {
            callback.showScanResult(risks,realKills);
        }
    }

    /**
     * 扫描完成
     */
    @Override
    public void onScanFinished(ArrayList<ScanTextItemModel> risks,ArrayList<ScanTextItemModel> realKills) {
        if (isViewDetached()) {
            return;
        }
        // The last row is finished and the text is forced to 100 % wherever the countdown is.
        textAdapter.markCurrentComplete();
        progressText.setText(formatPercent(100));
        networkIcon.setImageResource(R.drawable.icon_network_scan_complete);

        // Only the first finish of a run posts the delayed hand-off. Later calls still update the
        // views but send nothing.
        if (firstRun) {
            firstRun = false;
            //延时展示结果
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyResults(risks,realKills);
                }
            }, 1000);
        }
    }


    @Override
    public void onScanIntent(@NonNull Intent intent) {

    }

    @Override
    public void onScanMessage(@NonNull String message) {

    }

    public void setCallback(VirusScanCallback callback) {
        this.callback = callback;
    }
}
