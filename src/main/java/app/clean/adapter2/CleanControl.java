/*
 * Declares the callbacks a cleaning screen provides for starting and stopping a scan, its
 * animation, progress and clean completion, plus two clean-type key strings.
 */
package app.clean.adapter2;

public interface CleanControl {

    String WECHAT_KEY = "clean_wechat";
    String QQ_KEY = "clean_qq";

    void onScanStart();

    void onScanStop();

    void showScanAnimation();

    String getCleanType();

    void setCleanState(boolean notifyEnd, boolean withClean);

    void hideProgress();

    void onCleanDone();

    void hideScanAnimation();
}
