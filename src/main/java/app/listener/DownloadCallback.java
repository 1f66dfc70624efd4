/*
 * Three no-argument hooks: start, pause and finish.
 */
package app.listener;

public interface DownloadCallback {
    void onStart();
    void onPause();
    void onFinish();
}
