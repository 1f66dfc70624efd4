/*
 * A junk row grouping one app's CacheFile children. expanded records whether the row is open.
 */
package app.junk.model;

import java.util.List;

/**
 * The cache paths of one app, shown as one row of the cache group.
 */
public class CacheGroup extends JunkItem {
    public String packageName;
    public String label;
    public List<CacheFile> children;
    public boolean expanded;
}
