/*
 * Checks FileScanner.groupByAge through QqCacheScanner. Blocks are sorted newest first into age
 * buckets on a SegmentTask, and a second call adds to the existing buckets rather than replacing
 * them. A BlockTask target receives nothing.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.clean.qq.cache.QqCacheScanner;
import app.download.Block;
import app.download.BlockTask;
import app.download.Segment;
import app.download.SegmentTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileScannerTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void groupByAgeSortsNewestFirstIntoMonthGroupsAndAppendsOnLaterCalls() {
        long now = System.currentTimeMillis();
        FileScanner scanner = new QqCacheScanner();
        SegmentTask task = new SegmentTask("聊天图片", 0, 0, "", "");
        // The ages place /d, in the future, and /b, 29 days old, in the newest bucket (8+2=10), /c
        // at 31 days in the next (4), /e at 100 days and the later /f at 95 days in the third
        // (16+32=48), and /a at 200 days in the oldest (1). The sizes are powers of two, so each
        // sum shows which blocks landed where.
        List<Block> blocks = new ArrayList<>(Arrays.asList(new Block("/a", now - 200 * DAY, 1),
                new Block("/b", now - 29 * DAY, 2), new Block("/c", now - 31 * DAY, 4),
                new Block("/d", now + DAY, 8), new Block("/e", now - 100 * DAY, 16)));
        scanner.groupByAge(blocks, task);
        scanner.groupByAge(new ArrayList<>(Arrays.asList(new Block("/f", now - 95 * DAY, 32))), task);

        List<Segment> segments = task.getSegments();
        assertEquals(4, segments.size());
        assertEquals("1个月内", segments.get(0).getName());
        assertEquals("/d", segments.get(0).getBlocks().get(0).name);
        assertEquals("/b", segments.get(0).getBlocks().get(1).name);
        assertEquals(10, segments.get(0).getSize());
        assertEquals("1个月前", segments.get(1).getName());
        assertEquals(4, segments.get(1).getSize());
        assertEquals("3个月前", segments.get(2).getName());
        assertEquals(48, segments.get(2).getSize());
        assertEquals("6个月前", segments.get(3).getName());
        assertEquals(1, segments.get(3).getSize());

        BlockTask flat = new BlockTask("临时文件", 0, 0, "", "");
        scanner.groupByAge(blocks, flat);
        assertTrue(flat.isEmpty());
    }
}
