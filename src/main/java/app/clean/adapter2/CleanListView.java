/*
 * Declares what a list screen offers a presenter: status text, grouped Segments, preview and
 * selection counts, export progress and Stats results, a delete prompt, refresh and removal
 * notices, load failure and the current clean mode.
 */
package app.clean.adapter2;

import app.download.Segment;
import app.download.Stats;

import java.util.List;

/**
 * List screen contract. confirmDelete pairs the selected file count with their total size.
 */
public interface CleanListView {

    void showStatus(String text, int count);

    void showGroups(List<Segment> groups);

    void setPreviewCount(int count);

    void showResult(List<Segment> groups, int mode, String title, boolean isEmpty);

    void showExportResult(Stats stats);

    void setExportState(boolean exporting, int selectedCount);

    void showExportProgress(int progress);

    void onItemsChanged();

    void confirmDelete(int count, long size);

    void onRefresh();

    void onRemoveStarted();

    String getCleanMode();

    void onLoadFailed();

    void onGroupRemoved();
}
