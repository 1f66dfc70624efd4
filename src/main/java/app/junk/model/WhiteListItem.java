/*
 * A plain record of one ignore-list row as read from clean_filter. It adds the item type and, on
 * title rows, the count shown.
 */
package app.junk.model;

import com.fennotix.clean.junk.mode.ITEMTYPE;

/**
 * A row of the ignore list (table clean_filter). filePath holds the ignored path, or the package
 * name for a cache group. A TITLE item heads each type and carries its count.
 */
public class WhiteListItem {
    public String fileName;
    public String filePath;
    public long fileSize;
    public ITEMTYPE itemType;
    public int count;
}
