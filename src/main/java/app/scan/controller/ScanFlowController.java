/*
 * Drives a staged scan display from a progress value. startScan loads the junk and virus item
 * lists from their repositories and samples ten apps. After that, each onScanProgress call maps
 * the value to a stage through fixed inclusive ranges and updates the ScanView. The stages run in
 * order: privacy title, one junk item per four points, stage complete, virus title with app icons,
 * network stage, virus items, and finally the results. Any value outside every range, such as 97
 * or above, takes the finishing path. Repeated values inside the non-item ranges repeat their view
 * calls.
 */
package app.scan.controller;

import app.shared.core.virus.contract.ScanContract;
import app.scan.repository.JunkRepository;
import app.scan.repository.VirusRepository;
import app.util.AppListUtils;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;
import com.fennotix.clean.viruskill.model.ScanTextItemModel;

import java.util.ArrayList;
import java.util.List;

public class ScanFlowController {

    public ScanContract.ScanView scanView;

    public ScanFlowController(ScanContract.ScanView view) {
        this.scanView = view;
    }

    public final int stepDefault = 8;

    // 病毒条目读取阶段
    public final int stepVirusItem = 7;
    public final int[] virusItemRange = new int[] {62, 96};

    // 网络安全检测阶段
    public final int stepNetwork = 6;
    public final int[] networkRange = new int[] {59, 61};

    // 隐私风险结束阶段
    public final int stepPrivacyDone = 3;
    /**
     * 36 also lies in junkItemRange, which getStep checks first, so this stage is reached only
     * from 37 to 40.
     */
    public final int[] privacyDoneRange = new int[] {36, 40};

    public final int stepJunkItem = 2;
    public final int[] junkItemRange = new int[] {3, 36};
    public final int stepPrivacyStart = 1;
    public final int[] privacyStartRange = new int[] {0, 2};

    // 跳过阶段
    public final int stepSkip = 5;
    public final int[] skipRange = new int[] {44, 58};

    // 病毒风险检测开始阶段
    public final int stepVirusStart = 4;
    public final int[] virusStartRange = new int[] {41, 43};

    /**
     * Starting at -1 lets index 0 through first. Item steps show an index only when it is higher
     * than the last one, so repeated progress values add nothing.
     */
    public int lastVirusIndex = -1;
    public int lastJunkIndex = -1;
    public int junkFoundCount = 0;

    public JunkRepository junkRepository;
    public VirusRepository virusRepository;
    public ArrayList<FirstJunkInfo> junkInfos;
    public List<ScanTextItemModel> junkItems;
    public List<ScanTextItemModel> virusItems;

    public void startScan () {
        // 1. 清理上次状态
        lastVirusIndex = -1;
        lastJunkIndex = -1;

        // 2. 加载扫描条目
        junkRepository = JunkRepository.getInstance();
        junkItems = junkRepository.getItems();

        virusRepository = VirusRepository.getInstance();
        virusItems = virusRepository.getItems();

        // 3. 抽取应用，不足时补足
        int randomCount = 10;
        junkInfos = AppListUtils.getRandomAppSample(CleanApplication.appContext, randomCount);

        int remain = randomCount - junkInfos.size();
        if (remain > 0) {
            junkInfos.addAll(AppListUtils.getSystemAppList(CleanApplication.appContext, remain));
        }
    }

    public void onScanProgress(int progress) {
        handleStep(progress);
    }

    private void handleStep(int progress) {
        int step = getStep(progress);
        switch (step) {
            case stepPrivacyStart:
                startPrivacyScan();
                break;
            case stepJunkItem:
                updateJunkItem(progress);
                break;
            case stepPrivacyDone:
                finishPrivacyScan();
                break;
            case stepVirusStart:
                startVirusScan();
                break;
            case stepSkip:
                skipStep(progress);
                break;
            // Each value from 59 to 61 both reports the virus stage as safe and starts the network
            // stage.
            case stepNetwork:
                finishVirusScan();
                startNetworkScan();
                break;
            case stepVirusItem:
                updateVirusItem(progress);
                break;
            default:
                finishScan();
                break;
        }
    }

    /**
     * Ranges are checked in this order and the first match wins. Values outside every range give
     * stepDefault.
     */
    private int getStep(int progress) {
        // 隐私扫描开始
        if (inRange(progress, privacyStartRange))
            return stepPrivacyStart;
        // 读取垃圾信息
        if (inRange(progress, junkItemRange))
            return stepJunkItem;
        // 隐私检测结束
        if (inRange(progress, privacyDoneRange))
            return stepPrivacyDone;
        // 病毒扫描开始
        if (inRange(progress, virusStartRange))
            return stepVirusStart;
        // 跳过阶段
        if (inRange(progress, skipRange))
            return stepSkip;
        // 病毒结束，网络开始
        if (inRange(progress, networkRange))
            return stepNetwork;
        // 读取病毒信息
        if (inRange(progress, virusItemRange))
            return stepVirusItem;
        // 默认结束
        return stepDefault;
    }

    /**
     * Both ends are inclusive, so {3, 36} accepts both 3 and 36.
     */
    private boolean inRange(int value, int[] range) {
        return value >= range[0] && value <= range[1];
    }

    private void startPrivacyScan() {
        junkFoundCount = 0;
        // 隐私风险扫描开始
        if (scanView != null)
            scanView.setScanTitle("隐私风险扫描中...");
    }

    private void updateJunkItem(int progress) {
        // 计算对应第几个item
        int index = (progress - privacyStartRange[1]) / 4;
        // Only rising indices are shown, so a jump from 3 to 14 shows item 0 and then item 3,
        // skipping items 1 and 2.
        if (index > lastJunkIndex && index < junkItems.size()) {
            lastJunkIndex = index;

            ScanTextItemModel item = junkItems.get(index);
            if (scanView != null) {
                scanView.addPrivacyItem(item);
            }

            if (item.isRisk) {
                junkFoundCount++;
                if (scanView != null)
                    scanView.updateRiskCount(junkFoundCount);
            }
        }
    }

    /**
     * Progress from 44 to 58 changes nothing in the view.
     */
    private void skipStep(int progress) {
        // 跳过阶段，什么都不做
        return;
    }

    /**
     * Unlike startPrivacyScan, this method and the ones after it call scanView directly, so it
     * must be non-null by then.
     */
    private void finishPrivacyScan() {
        // 隐私风险检测结束
        scanView.onStageComplete();
    }

    private void startVirusScan() {
        // 病毒扫描阶段
        scanView.setScanTitle("病毒应用扫描中...");
        scanView.showJunkIcons(junkInfos);
    }

    private void updateVirusItem(int progress) {
        // 计算对应第几个item
        int index = (progress - networkRange[1]) / 4;
        if (index > lastVirusIndex && index < virusItems.size()) {
            lastVirusIndex = index;

            ScanTextItemModel item = virusItems.get(index);
            scanView.addTextItem(item);
        }
    }

    private void finishVirusScan() {
        // 病毒扫描结束
        scanView.onScanSafe();
    }

    private void startNetworkScan() {
        // 网络风险扫描开始
        scanView.setScanTitle("网络安全描中...");
        scanView.onScanRisk();
    }

    private void finishScan() {
        // 扫描结束，显示结果
        scanView.setScanTitle("扫描完成！");
        // Needs the repositories set by startScan. It runs again on every progress value outside
        // all ranges.
        scanView.onScanFinished(junkRepository.getRisks(), virusRepository.getRisks());
    }

}
