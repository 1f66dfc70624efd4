package app.clean.adapter2;

import app.download.Segment;
import app.download.Stats;

import java.util.List;

/**
 * List screen contract. setProgressSize pairs an int selected count with a long byte total, and the
 * select, preview and export-progress calls take plain counts.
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
