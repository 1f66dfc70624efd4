package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The size texts the home and junk cards split or parse.
 */
public class SizeTextTest {

    @Test
    public void sizePartsAreNumberAndTwoLetterUnit() {
        assertArrayEquals(new String[]{"0.00", "KB"}, SizeTextUtils.formatSizeParts(0));
        assertArrayEquals(new String[]{"0.50", "KB"}, SizeTextUtils.formatSizeParts(512));
        assertArrayEquals(new String[]{"1.46", "MB"}, SizeTextUtils.formatSizeParts(1536000));
        assertArrayEquals(new String[]{"1.50", "GB"}, SizeTextUtils.formatSizeParts(1536L * 1024 * 1024));
    }

    @Test
    public void speedUpHeaderParsesTheNumberBeforeTheUnit() {
        // PhoneAccessActivity.displaySize: number = text without its last two characters
        String text = StorageUtils.formatFileSize(300L * 1024 * 1024);
        assertEquals("MB", text.substring(text.length() - 2));
        assertEquals(300, Double.valueOf(text.substring(0, text.length() - 2).trim()).intValue());
        text = StorageUtils.formatFileSize(1536L * 1024 * 1024);
        assertEquals(1536, (int) (Double.valueOf(text.substring(0, text.length() - 2)) * 1024));
    }

    @Test
    public void cleanedSizeTextKeepsItsUnitLast() {
        assertEquals("1.5 KB", SizeFormatter.formatSize(1536));
        assertEquals("12.0 MB", SizeFormatter.formatSize(12L * 1024 * 1024));
        assertEquals("0", SizeFormatter.formatSize(0));
    }
}
