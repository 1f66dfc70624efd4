/*
 * A junk row for an APK file, with its package, its version and how that version compares with the
 * installed app.
 */
package app.junk.model;

/**
 * An APK file. status: 0 same version installed, 1 not installed, 2 newer than installed, 3 older,
 * 4 unreadable.
 */
public class ApkItem extends JunkItem {
    public String path;
    public String packageName;
    public String versionName;
    public int versionCode;
    public int status;
    public long lastModified;
}
