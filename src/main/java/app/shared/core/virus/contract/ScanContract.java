/*
 * Groups the scan screen's view interface under one contract type. The controller calls these
 * methods to move the view through each stage, and the view decides how each stage looks.
 */
package app.shared.core.virus.contract;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.fennotix.clean.viruskill.model.FirstJunkInfo;
import com.fennotix.clean.viruskill.model.ScanTextItemModel;

import java.util.ArrayList;

/**
 * The view that ScanFlowController drives through the stages of the virus scan.
 */
public interface ScanContract {

    interface ScanView {
        void setScanTitle(String title);

        void addTextItem(ScanTextItemModel itemModel);

        void updateRiskCount(int total);

        void onScanRisk();

        void addPrivacyItem(ScanTextItemModel itemModel);

        void showJunkIcons(ArrayList<FirstJunkInfo> suspicious);

        void onStageComplete();

        void startScanning();

        void onScanStart();

        void onScanPause();

        void onScanResume();

        void onScanSafe();

        /**
         * Carries the final risks and realKills lists, the same pair that
         * VirusScanCallback.showScanResult takes.
         */
        void onScanFinished(ArrayList<ScanTextItemModel> risks, ArrayList<ScanTextItemModel> realKills);

        void onScanIntent(@NonNull Intent intent);

        void onScanMessage(@NonNull String message);
    }
}
