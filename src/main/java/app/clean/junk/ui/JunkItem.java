/*
 * One adapter row for a junk result type, built either for a group or for a single junk entry; the
 * other reference stays null.
 */
package app.clean.junk.ui;

import com.fennotix.clean.home.clean.JunkGroup;
import com.fennotix.clean.home.clean.ScanningResultType;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;

/**
 * Adapter的数据项
 */

public class JunkItem {
    public static final int MODE_IDLE = 1;
    public static final int MODE_ACTIVE = 2;
    public int position;
    /**
     * 对应的分组信息
     */
    public JunkGroup group;
    /**
     * 对应的JUNK信息
     */
    public FirstJunkInfo junkInfo;
    public ScanningResultType resultType;

    public JunkItem(int position, ScanningResultType resultType, JunkGroup junkGroup) {
        this.position = position;
        this.group = junkGroup;
        this.resultType = resultType;
    }

    public JunkItem(int position, ScanningResultType resultType, FirstJunkInfo junkInfo) {
        this.position = position;
        this.junkInfo = junkInfo;
        this.resultType = resultType;
    }

    /**
     * Two items are equal when position, result type, group and junk entry all match, and two null
     * references count as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || JunkItem.class != o.getClass()) return false;

        JunkItem item = (JunkItem) o;

        if (position != item.position) return false;
        if (group != null ? !group.equals(item.group) : item.group != null) return false;
        if (junkInfo != null ? !junkInfo.equals(item.junkInfo) : item.junkInfo != null)
            return false;
        return resultType == item.resultType;
    }

    /**
     * Combines the same four fields with factor 31. For example, position 2 with both references
     * null gives 31 × 1922 = 59582 plus the result type's hash.
     */
    @Override
    public int hashCode() {
        int result = position;
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + (junkInfo != null ? junkInfo.hashCode() : 0);
        result = 31 * result + (resultType != null ? resultType.hashCode() : 0);
        return result;
    }
}
