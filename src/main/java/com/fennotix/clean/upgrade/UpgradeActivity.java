/*
 * Runs an upgrade screen on top of Bugly's Beta API: it shows the new version name and feature
 * notes, plus one action button whose label and click behavior follow the status of Beta's
 * strategy download task. refreshButton maps a status to a label, while handleAction performs the
 * matching step (install, stop or start a download) and then relabels. A download listener
 * registered in onCreate updates the progress bar and text and installs the APK when done;
 * onDestroy unregisters it. The back key is ignored, so only the close view ends the screen.
 */
package com.fennotix.clean.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.StatisticsUtils;
import app.util.StatusBarUtil;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.fennotix.clean.R;

public class UpgradeActivity extends Activity {

    public TextView actionButton;

    public TextView infoText;

    /**
     * Holds the task returned by the latest Beta.startDownload call; clicks still act on
     * Beta.getStrategyTask(), not on this field.
     */
    public DownloadTask downloadTask = null;

    /**
     * Maps a task status to the button label (pause, install, resume, start); any other status
     * leaves the UI unchanged. For INIT, DELETED and FAILED the info text keeps its visibility, so
     * the feature notes stay shown until a download starts.
     */
    public void refreshButton(final DownloadTask task) {
        int status = task.getStatus();
        switch (status) {
            case DownloadTask.DOWNLOADING:
                actionButton.setText("暂停");
                infoText.setVisibility(View.GONE);
                break;

            case DownloadTask.COMPLETE:
                actionButton.setText("安装");
                infoText.setVisibility(View.GONE);
                break;

            case DownloadTask.PAUSED:
                actionButton.setText("继续下载");
                infoText.setVisibility(View.GONE);
                break;

            case DownloadTask.INIT:
            case DownloadTask.DELETED:
            case DownloadTask.FAILED:
                actionButton.setText("开始下载");
                break;

            default:
                break;
        }
    }

    public void handleAction(final DownloadTask task) {
        int status = task.getStatus();
        switch (status) {
            case DownloadTask.COMPLETE: {
                actionButton.setText("安装");
                infoText.setVisibility(View.GONE);
                Beta.installApk(Beta.getStrategyTask().getSaveFile());
            }
            break;

            // The pause label set here is replaced by refreshButton, which relabels from whatever
            // status the task reports after stop().
            case DownloadTask.DOWNLOADING: {
                actionButton.setText("暂停");
                task.stop();
                refreshButton(task);
                infoText.setVisibility(View.GONE);
            }
            break;

            // Resuming starts a download through Beta and relabels from the returned task rather
            // than the paused one.
            case DownloadTask.PAUSED: {
                actionButton.setText("继续下载");
                downloadTask = Beta.startDownload();
                infoText.setVisibility(View.GONE);
                refreshButton(downloadTask);
            }
            break;

            case DownloadTask.FAILED:
            case DownloadTask.INIT:
            case DownloadTask.DELETED: {
                downloadTask = Beta.startDownload();
                refreshButton(downloadTask);
                infoText.setVisibility(View.GONE);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animation resources turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        StatusBarUtil.setLightStatusBar(this, false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        actionButton = (TextView) findViewById(R.id.tv_upgrade);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar_1);
        TextView progressText = (TextView) findViewById(R.id.tv_progress);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is shown before the action, so progress from a newly started download is
                // visible.
                progressBar.setVisibility(View.VISIBLE);
                handleAction(Beta.getStrategyTask());
                StatisticsUtils.trackEvent(UpgradeActivity.this, "sjtc-ljgx");
            }
        });

        // find views by ids
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        infoText = (TextView) findViewById(R.id.tv_info);

        versionText.setText("V" + Beta.getUpgradeInfo().versionName);
        // set upgrade info
        infoText.setText(Beta.getUpgradeInfo().newFeature);

        // Sets the first label from whatever state the strategy task already has, such as a
        // download left paused earlier.
        refreshButton(Beta.getStrategyTask());

        {
            // 如果已经下载过，显示进度
            long downloadedLength = Beta.getStrategyTask().getSavedLength();
            long totalLength = Beta.getStrategyTask().getTotalLength();
            // Requiring both lengths to be positive also keeps the division below from running
            // with a zero total.
            if (downloadedLength > 0 && totalLength > 0) {
                // The bar takes thousandths and the text truncated whole percent: 512 of 2048
                // bytes gives rate 0.25, bar 250, text "25%".
                double rate = downloadedLength * 1.0d / totalLength;
                progressBar.setProgress((int) (rate * 1000));
                progressText.setText(String.valueOf((int) (rate * 100)) + "%");

                progressBar.setVisibility(View.VISIBLE);
            }
        }

        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask task) {
                long downloadedLength = task.getSavedLength();
                long totalLength = task.getTotalLength();
                double rate = downloadedLength * 1.0d / totalLength;
                progressBar.setProgress((int) (rate * 1000));
                progressText.setText(String.valueOf((int) (rate * 100)) + "%");

                // Relabels on every progress callback, so the button follows status changes while
                // the download runs.
                refreshButton(task);
            }

            @Override
            public void onCompleted(DownloadTask task) {
                // Installs the finished file and closes the screen without waiting for a click on
                // the install label.
                Beta.installApk(task.getSaveFile());
                finish();
            }

            @Override
            public void onFailed(DownloadTask task, int code, String extMsg) {

                refreshButton(task);
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.trackEvent(UpgradeActivity.this, "sjtc-xczs");
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener so its callbacks stop touching this destroyed activity's views.
        Beta.unregisterDownloadListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // swallow the back key so the dialog can only be closed with its close button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
