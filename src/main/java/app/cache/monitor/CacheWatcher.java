/*
 * Connects a CleanControl view to the scanner from FileScanner's factory. The constructor stores
 * both in inherited fields and registers a callback that reports scan start to the view, refreshes
 * on pause and stops the scan on finish.
 */
package app.cache.monitor;

import android.util.Log;

import app.clean.adapter2.CleanControl;
import app.listener.DownloadCallback;
import app.clean.export.ScanPresenter;
import app.scan.FileScanner;

public class CacheWatcher extends ScanPresenter {


    public CacheWatcher(final CleanControl cleanControl) {
        super();

        view = cleanControl;
        manager = FileScanner.getWeChatScanner();
        session = new DownloadCallback() {
            @Override
            public void onStart() {
                // A null view is allowed, and the start event is then dropped.
                if (cleanControl != null) {
                    cleanControl.onScanStart();
                }
            }

            @Override
            public void onPause() {
                Log.i("scanlog", "update: ");
                refreshView();
            }

            @Override
            public void onFinish() {
                stopScan();
            }
        };
        // Registration comes last, so the scanner can only call a callback that is already built.
        manager.setCallback(session);
    }


}
