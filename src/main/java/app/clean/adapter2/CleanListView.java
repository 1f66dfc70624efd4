package app.clean.adapter2;

import app.download.Segment;
import app.download.Stats;

import java.util.List;

/**
 * List screen contract. setProgressSize pairs an int scanned size with a long file length, and the
 * select and remove calls take plain counts.
 */
public interface CleanListView {

    void showStatus(String time, int packageCount);

    void showGroups(List<Segment> groups);

    void setPreviewCount(int count);

    void showResult(List<Segment> groups, int counts, String key, boolean release);

    void showItemDetail(Stats stats);

    void setSelectAll(boolean unselect, int selectedCount);

    void showExportProgress(int progress);

    void onCleanDone();

    void setProgressSize(int scannedSize, long fileLength);

    void onRefresh();

    void onLoadFinished();

    String getCleanMode();

    void onPause2();

    void onBack();
}
