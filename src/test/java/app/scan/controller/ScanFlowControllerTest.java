/*
 * Drives ScanFlowController with a sequence of progress values and records each view method it
 * calls through a dynamic proxy of ScanContract.ScanView. The arguments of onScanFinished are kept
 * for checking. Risk flags on the shared repository items are reset, then set on junk items 0 and
 * 2 and virus item 0, and both the expected call list and the finished lists follow from those
 * flags.
 */
package app.scan.controller;

import static org.junit.Assert.assertEquals;

import app.scan.repository.JunkRepository;
import app.scan.repository.VirusRepository;
import app.shared.core.virus.contract.ScanContract;

import com.fennotix.clean.viruskill.model.ScanTextItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanFlowControllerTest {

    public final List<String> calls = new ArrayList<>();
    public Object[] finishedArgs;

    @Test
    public void progressMapsToStagesAndEachItemShowsOnce() {
        List<ScanTextItemModel> junk = JunkRepository.getInstance().getItems();
        List<ScanTextItemModel> virus = VirusRepository.getInstance().getItems();
        // The repositories are singletons, so every flag is cleared first to undo anything left by
        // an earlier test.
        for (ScanTextItemModel item : junk) item.isRisk = false;
        for (ScanTextItemModel item : virus) item.isRisk = false;
        junk.get(0).isRisk = true;
        junk.get(2).isRisk = true;
        virus.get(0).isRisk = true;
        // Every call on the view is recorded by name in order, and the arguments of onScanFinished
        // are kept for the checks below.
        ScanContract.ScanView view = (ScanContract.ScanView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ScanContract.ScanView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("onScanFinished")) finishedArgs = args;
                    return null;
                });
        ScanFlowController controller = new ScanFlowController(view);
        controller.startScan();

        // 3 shows junk item 0, a repeated 3 nothing, 11 item 2 (item 1 skipped), 36 is still a
        // junk step (item 8), 37 ends the privacy stage, 50 is skipped.
        for (int progress : new int[]{0, 3, 3, 11, 36, 37, 41, 50, 60, 62, 97}) {
            controller.onScanProgress(progress);
        }

        assertEquals(Arrays.asList("setScanTitle", "addPrivacyItem", "updateRiskCount", "addPrivacyItem",
                "updateRiskCount", "addPrivacyItem", "onStageComplete", "setScanTitle", "showJunkIcons",
                "onScanSafe", "setScanTitle", "onScanRisk", "addTextItem", "setScanTitle", "onScanFinished"), calls);
        // onScanFinished receives the risky junk items as its first argument and the risky virus
        // items as its second.
        assertEquals(Arrays.asList(junk.get(0), junk.get(2)), finishedArgs[0]);
        assertEquals(Arrays.asList(virus.get(0)), finishedArgs[1]);
    }
}
