/*
 * Tests the export presenter against a scanner holding one fake task built from temporary files,
 * with a view that records what the presenter reports. setUp places that scanner in
 * QqCacheScanner.Holder.INSTANCE before each test. Both tests then call loadCategory(0) to bring
 * the task's segments onto the view.
 */
package app.clean.export;

import static com.fennotix.clean.TestSupport.idleUntil;
import static com.fennotix.clean.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.clean.adapter2.CleanListView;
import app.clean.qq.cache.QqCacheScanner;
import app.download.Block;
import app.download.Segment;
import app.download.SegmentTask;
import app.download.Stats;
import app.download.TaskQueue;
import app.util.StorageUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExportPresenterImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private QqCacheScanner scanner;
    private SegmentTask task;
    private Block a, b, c;
    /**
     * A new instance is made for each test, so recorded values never carry over between tests.
     */
    private final RecordingView view = new RecordingView();

    @Before
    public void setUp() throws IOException {
        a = block("a.jpg", 100);
        b = block("b.jpg", 300);
        c = block("c.jpg", 50);
        task = new SegmentTask("聊天图片", 0, 0, "", "");
        task.setState(2);
        task.addSegment(segment("1个月内", a, b));
        task.addSegment(segment("6个月前", c));
        // 450 is the sum of the three blocks: 100 + 300 + 50.
        task.setSize(450);
        task.setRemainingSize(450);
        scanner = new QqCacheScanner();
        scanner.cacheGroup = new TaskQueue();
        scanner.cacheGroup.addTask(task);
        // Installed as the shared instance so the presenter finds this scanner.
        QqCacheScanner.Holder.INSTANCE = scanner;
    }

    @Test
    public void selectionShowsItsSizeMirrorsFlagsAndRemovalPrunesAndSubtracts() throws Exception {
        ExportPresenterImpl presenter = new ExportPresenterImpl(view);
        presenter.loadCategory(0);
        assertEquals(2, view.mode);
        List<Segment> shown = view.groups;

        // Selecting both blocks of the first segment gives 100 + 300 = 400 and a count of 2, and
        // sets each block's flag.
        presenter.selectItems(shown.get(0).getBlocks(), true);
        assertEquals("删除" + StorageUtils.formatFileSize(400), view.status);
        assertEquals(2, view.count);
        assertTrue(a.flagged);
        presenter.toggleItem(shown.get(0).getBlocks().get(1));
        // Turning b off and c on leaves 100 + 50 = 150.
        presenter.toggleItem(shown.get(1).getBlocks().get(0));
        assertEquals("删除" + StorageUtils.formatFileSize(150), view.status);
        assertFalse(b.flagged);
        assertTrue(c.flagged);

        presenter.remove();
        // Waits until the status falls back to plain "删除" with no size, which marks the removal as
        // done.
        idleUntil(() -> "删除".equals(view.status));
        assertFalse(new File(a.name).exists());
        assertFalse(new File(c.name).exists());
        assertTrue(new File(b.name).exists());
        // The second segment lost its only block and is removed. The size drops from 450 to 300,
        // and the scanner's junk size matches.
        assertEquals(1, task.getSegments().size());
        assertEquals(300, task.getSize());
        assertEquals(0, task.getProgress());
        assertEquals(300, scanner.getJunkSize());
        assertTrue(view.back);
        assertEquals(1, view.groups.size());
    }

    @Test
    public void confirmWithoutSelectionAsksNothingAndOtherCategoriesAreNotShown() {
        ExportPresenterImpl presenter = new ExportPresenterImpl(view);
        presenter.loadCategory(0);
        // Nothing is selected, so confirmDelete must not be called and confirmSize keeps its -1.
        presenter.confirmExport();
        assertEquals(-1L, view.confirmSize);

        // With a BlockTask first in the queue, loadCategory(0) must show nothing, so groups stays
        // null.
        scanner.cacheGroup.getTasks().add(0, new app.download.BlockTask("运行缓存", 0, 0, "", ""));
        view.groups = null;
        presenter.loadCategory(0);
        assertNull(view.groups);
    }

    /**
     * Creates a temporary file under the given name and wraps it in a Block with its absolute
     * path, its modified time and the given size.
     */
    private Block block(String name, int size) throws IOException {
        File f = write(folder.newFile(name), size);
        return new Block(f.getAbsolutePath(), f.lastModified(), size);
    }

    private static Segment segment(String name, Block... blocks) {
        Segment segment = new Segment();
        segment.setName(name);
        for (Block block : blocks) {
            segment.addBlock(block);
        }
        return segment;
    }

    /**
     * Keeps only what the asserts read, and the other callbacks do nothing. A -1 in mode or
     * confirmSize means the matching call never came.
     */
    private static class RecordingView implements CleanListView {
        String status;
        int count;
        int mode = -1;
        List<Segment> groups;
        boolean back;
        long confirmSize = -1;

        @Override public void showStatus(String text, int count) { status = text; this.count = count; }
        @Override public void showGroups(List<Segment> groups) { this.groups = groups; }
        @Override public void setPreviewCount(int count) { }
        @Override public void showResult(List<Segment> groups, int mode, String title, boolean isEmpty) { this.groups = groups; this.mode = mode; }
        @Override public void showExportResult(Stats stats) { }
        @Override public void setExportState(boolean exporting, int selectedCount) { }
        @Override public void showExportProgress(int progress) { }
        @Override public void onItemsChanged() { }
        @Override public void confirmDelete(int count, long size) { confirmSize = size; }
        @Override public void onRefresh() { }
        @Override public void onRemoveStarted() { }
        @Override public String getCleanMode() { return "clean_qq"; }
        @Override public void onLoadFailed() { }
        @Override public void onGroupRemoved() { back = true; }
    }
}
