package app.clean.presenter;

import app.clean.adapter2.CleanControl;
import app.clean.export.ScanPresenter;
import app.listener.DownloadCallback;
import app.scan.FileScanner;

/**
 * Presenter for a clean screen. It reuses ScanPresenter's fields, wiring the given view to the
 * QQ scanner.
 */
public class CleanPresenter extends ScanPresenter {

    /**
     * Scanner events are mapped here: start is ignored, a pause redraws the view and a finish
     * stops the scan.
     */
    public CleanPresenter(CleanControl view) {
        this.view = view;
        manager = FileScanner.getQqScanner();
        session = new DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {
                refreshView();
            }

            @Override
            public void onFinish() {
                stopScan();
            }
        };
        manager.setCallback(session);
    }
}
