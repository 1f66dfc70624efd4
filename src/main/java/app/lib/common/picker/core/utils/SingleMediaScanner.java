/*
 * Scans one file path through a MediaScannerConnection. The constructor connects at once, the
 * connected callback starts the scan, and the completion callback disconnects and notifies the
 * listener. Creating the object is all a caller does.
 */
package app.lib.common.picker.core.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Has the media scanner register one file, and tells the listener when that is done.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public interface ScanListener {
        void onScanFinished();
    }

    private final MediaScannerConnection connection;
    private final String path;
    private final ScanListener listener;

    public SingleMediaScanner(Context context, String path, ScanListener listener) {
        this.path = path;
        this.listener = listener;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // With a null MIME type, the scanner works out the type from the file extension.
        connection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The connection is released before the listener runs.
        connection.disconnect();
        if (listener != null) {
            listener.onScanFinished();
        }
    }
}
