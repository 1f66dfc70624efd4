/*
 * Compares the version code that PackageManager reports for installed packages with the
 * versionCode attribute read directly from each package's APK manifest, and keeps the outcome in
 * shared static flags. checkVersions and getVersionCode both write allVersionsChecked and
 * versionsMatch, and each later call reads them to skip re-parsing. getApkVersionCode does the
 * manifest read and returns Integer.MIN_VALUE whenever it cannot produce a value.
 * getAppVersionCode separately caches this app's own version code.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.fennotix.clean.CleanApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class PackageVersionUtils {
    /**
     * Set by a completed checkVersions pass or by the first mismatch getVersionCode finds; no
     * shown code resets it.
     */
    public static boolean allVersionsChecked;

    /**
     * Starts true and only ever flips to false, so one mismatch sticks for the life of the
     * process.
     */
    public static boolean versionsMatch = true;

    /**
     * Only set to true through setOverridden; nothing in this class reads it besides its getter.
     */
    public static boolean overridden;

    public static boolean getAllVersionsChecked(){
        return allVersionsChecked;
    }

    public static boolean getOverridden(){
        return overridden;
    }

    public static boolean getVersionsMatch(){
        return versionsMatch;
    }

    public static void setOverridden(){
        overridden = true;
    }

    /**
     * getVersionCode and resolveVersionCode return codes below this as reported, without opening
     * the APK.
     */
    public static final int MIN_SPECIFIED_VERSION = 10000;

    /**
     * checkVersions ignores packages whose reported code is below this.
     */
    public static final int MIN_VERSION_CODE_CHECK = 1000000;

    /**
     * Walks the list once, comparing each eligible package's reported code with its manifest code,
     * and stops at the first difference.
     */
    public static boolean checkVersions(List<PackageInfo> packageInfoList){

        // After one full pass, later calls return the stored result even for a different list.
        if(allVersionsChecked) return versionsMatch;

        // A null or empty list leaves allVersionsChecked false, so a later call with real data
        // still runs the check.
        if(null==packageInfoList || packageInfoList.isEmpty()) return versionsMatch;

        for(PackageInfo packageInfo:packageInfoList){

            if(null==packageInfo || TextUtils.isEmpty(packageInfo.packageName)) continue;

            if(packageInfo.versionCode<MIN_VERSION_CODE_CHECK) continue;

            int stableVersionCode = getApkVersionCode(packageInfo.packageName);

            // A failed parse yields Integer.MIN_VALUE, which never equals a code of 1000000 or
            // more; for example a reported 1000005 with an unreadable APK marks a mismatch.
            if (stableVersionCode!=packageInfo.versionCode){
                versionsMatch = false;
                break;
            }
        }

        // Set whether the loop finished or broke early.
        allVersionsChecked = true;

        return versionsMatch;
    }

    /**
     * Prefers the manifest code when it is positive and leaves the shared flags untouched; e.g.
     * reported 20000 with manifest 20100 gives 20100, while reported 9999 is returned without
     * parsing.
     */
    public static int resolveVersionCode(int packageVersionCode, String packageName){

        if (TextUtils.isEmpty(packageName)) return packageVersionCode;

        if(packageVersionCode<MIN_SPECIFIED_VERSION) return packageVersionCode;

        int apkVersionCode = getApkVersionCode(packageName);

        return apkVersionCode>0?apkVersionCode:packageVersionCode;
    }

    public static int getVersionCode(PackageInfo packageInfo){
        if(null==packageInfo) return 0;

        // Skips parsing only when a full checkVersions pass found no mismatch; after a mismatch
        // every call parses again.
        if(PackageVersionUtils.allVersionsChecked && versionsMatch) return packageInfo.versionCode;

        if (TextUtils.isEmpty(packageInfo.packageName)) return packageInfo.versionCode;

        if (packageInfo.versionCode<MIN_SPECIFIED_VERSION) return packageInfo.versionCode;

        int apkVersionCode = getApkVersionCode(packageInfo.packageName);

        // On disagreement the manifest value wins if positive, otherwise the reported code is
        // kept, and the flags record a mismatch.
        if (apkVersionCode!=packageInfo.versionCode){
            versionsMatch = false;
            PackageVersionUtils.allVersionsChecked = true;
            return apkVersionCode>0 ?apkVersionCode:packageInfo.versionCode;
        }

        return packageInfo.versionCode;
    }

    /**
     * 从安装包的 AndroidManifest.xml 中读取 versionCode
     */
    public static int getApkVersionCode(String packageName){

        // Returns Integer.MIN_VALUE for an empty name, a missing package, a source path that is
        // not an existing .apk file, or any thrown error, including a missing or non-numeric
        // attribute.
        if(TextUtils.isEmpty(packageName)) return Integer.MIN_VALUE;

        XmlResourceParser parser = null;
        AssetManager assetManager = null;
        try {
            ApplicationInfo applicationInfo = CleanApplication.appContext.getPackageManager().
                    getApplicationInfo(packageName, 0);

            String apkPath= applicationInfo.sourceDir;

            if(!TextUtils.isEmpty(apkPath) && apkPath.endsWith(".apk") && new File(apkPath).exists()){

                // A new AssetManager is loaded with the APK through the hidden addAssetPath
                // method, which returns a cookie; 0 means the path was not added.
                assetManager = AssetManager.class.newInstance();

                Method addAssetPath = assetManager.getClass().getDeclaredMethod("addAssetPath", String.class);

                addAssetPath.setAccessible(true);

                Object assetPath = addAssetPath.invoke(assetManager, apkPath);

                // The cookie is needed to open the manifest of that specific APK rather than of
                // the framework resources.
                if (assetPath instanceof Integer && (int)assetPath>0){
                    parser = assetManager.openXmlResourceParser((int) assetPath, "AndroidManifest.xml");

                    int eventType = parser.getEventType();

                    while (eventType!=XmlResourceParser.END_DOCUMENT){

                        if (eventType == XmlResourceParser.START_TAG){

                            if ("manifest".equals(parser.getName())){

                                // Returns at the first manifest start tag; the finally block still
                                // closes the parser and the asset manager.
                                return Integer.parseInt(parser.getAttributeValue("http://schemas.android.com/apk/res/android", "versionCode"));
                            }
                        }

                        eventType = parser.next();
                    }
                }
            }else {
                return Integer.MIN_VALUE;
            }

        }catch (Throwable t){
        }finally {
            if (parser!=null) parser.close();
            if (null!=assetManager) assetManager.close();
        }

        return Integer.MIN_VALUE;
    }

    /**
     * 0 means not yet read; getAppVersionCode retries the lookup while it stays 0.
     */
    public static int cachedVersionCode;

    /**
     * 获取VersionCode
     * @param context Context
     */
    public static int getAppVersionCode(Context context){
        // With no context the cached value is returned, which is 0 if no earlier call succeeded.
        if (null==context) return cachedVersionCode;

        if (cachedVersionCode==0){
            try {
                PackageManager pm = context.getPackageManager();
                if (pm!=null){
                    PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),0);
                    cachedVersionCode = packageInfo==null?0:packageInfo.versionCode;
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }

        return cachedVersionCode;
    }

}
