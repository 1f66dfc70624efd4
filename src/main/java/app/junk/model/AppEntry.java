/*
 * A plain record of one installed app as CacheManager fills it: the uid as id, package, label,
 * category and icon package.
 */
package app.junk.model;

/**
 * An installed app as CacheManager lists it. category is 0 for a system app and 1 for a user app;
 * iconPath is the package whose icon is shown.
 */
public class AppEntry {
    public int id;
    public String packageName;
    public String label;
    public int category;
    public String iconPath;
}
