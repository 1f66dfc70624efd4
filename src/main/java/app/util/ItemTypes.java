/*
 * Tells whether a list row carries no item type at all.
 */
package app.util;

import com.fennotix.clean.junk.mode.ITEMTYPE;

public class ItemTypes {

    /**
     * A row with no type (null) belongs to no list.
     */
    public static boolean isEmptyType(ITEMTYPE itemtype) {
        return itemtype == null;
    }
}
