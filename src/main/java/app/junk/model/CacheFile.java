/*
 * A junk row for one cache path, with the owning package and a tip text.
 */
package app.junk.model;

/**
 * One cache path of an app. kind 0 is shown without a check box.
 */
public class CacheFile extends JunkItem {
    public int kind;
    public String tip;
    public String packageName;
    public String path;
}
