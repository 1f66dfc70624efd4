/*
 * Implemented by the host of the virus scan screens. Each stage calls one method to hand over to
 * the next, passing along the risks and realKills lists.
 */
package app.shared.core.virus.callback;

import com.fennotix.clean.viruskill.model.ScanTextItemModel;

import java.util.ArrayList;

/**
 * The virus-scan host: it moves from the scan to the result, from the result to the clean, and
 * closes the job when the clean ends.
 */
public interface VirusScanCallback {
    void showScanResult(ArrayList<ScanTextItemModel> risks, ArrayList<ScanTextItemModel> realKills);

    void showCleanFragment(ArrayList<ScanTextItemModel> risks, ArrayList<ScanTextItemModel> realKills);

    void onCleanFinished();
}
