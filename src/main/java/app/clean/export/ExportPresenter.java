/*
 * Contract for a presenter over one scanner category's blocks: loading a category, changing and
 * counting the selection, exporting or removing the selected files, checking export limits, and
 * teardown.
 */
package app.clean.export;

import app.download.Block;
import app.download.DownloadTask;

import java.util.List;

public interface ExportPresenter<T extends DownloadTask> {

    boolean isSelectable();

    void onDestroy();

    void loadCategory(int category);

    void selectItems(List<Block> items, boolean selected);

    void toggleItem(Block item);

    void startExport(int selectedCount);

    void remove();

    void confirmExport();

    void previewSelected();

    int getCount();

    String getLimitWarning();
}
