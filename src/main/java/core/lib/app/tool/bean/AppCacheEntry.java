/*
 * Plain holder with public fields and no methods. Fields left unfilled keep their defaults: null
 * for the strings and the uri, and 0 for the numbers.
 */
package core.lib.app.tool.bean;

import android.net.Uri;

/**
 * One APK file found by app.util.ApkScanner: the file's size, path and modified time, and, when the
 * archive can be read, its label, package, version and a uri that tells an installed package
 * ("app://package") from a plain archive ("apk://path").
 */
public class AppCacheEntry {
    public long size;
    public String path;
    public long lastModified;
    public String name;
    public String packageName;
    public String versionName;
    public int versionCode;
    public Uri uri;
}
