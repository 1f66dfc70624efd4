/*
 * Holds the description of one app (name, package, size, version name and codes, two download
 * paths, icon path and bitmap, description and two flags) and passes it between components as a
 * Parcelable. writeToParcel writes the fields in one fixed order, and CREATOR reads them back in
 * exactly that order. Ten strings and ints come first, then the two booleans as one-element
 * boolean arrays, and the icon Bitmap last. A field added or moved on one side must be moved the
 * same way on the other, or every later read lands in the wrong field.
 */
package com.fennotix.clean.home.tool;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {

    public String appName; //应用的名字
    public String packageName; //包名
    public String appSize; //应用的大小
    public String versionName; //应用的版本名
    public int latestVersionCode; //app的最新版本号
    public int curVersionCode; //app的当前版本号
    public String apkUrl; //apk下载路径
    public String apkLocUrl;

    public String appIconUrl; //应用的图标的网络路径
    public String description; //应用的描述
    public Bitmap appIcon; //应用的图标

    public boolean isUnionSoftware; //是否是联运应用

    /**
     * Travels in the parcel as the second one-element boolean array, right after isUnionSoftware.
     */
    public boolean isDown;

    /**
     * Rebuilds an AppInfo through its setters, reading in the same sequence writeToParcel uses:
     * appName, packageName, appSize, versionName, the two version codes, apkUrl, apkLocUrl,
     * appIconUrl, description, the two flags, then the icon.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            AppInfo info = new AppInfo();
            info.setAppName(source.readString());
            info.setPackageName(source.readString());
            info.setAppSize(source.readString());
            info.setVersionName(source.readString());
            info.setLatestVersionCode(source.readInt());
            info.setCurVersionCode(source.readInt());
            info.setApkUrl(source.readString());
            info.setApkLocUrl(source.readString());
            info.setAppIconUrl(source.readString());
            info.setDescription(source.readString());
            // readBooleanArray fills a caller-supplied array and throws if its length differs from
            // the written one, so this one-element array must match the one-element array written
            // for the flag.
            boolean[] unionFlag = new boolean[1];
            source.readBooleanArray(unionFlag); //是否是联运软件
            info.setUnionSoftware(unionFlag[0]);
            boolean[] downFlag = new boolean[1];
            source.readBooleanArray(downFlag);
            info.setDown(downFlag[0]);
            // Passing Bitmap's class loader lets readParcelable find the Bitmap creator; a null
            // icon written by writeParcelable comes back as null.
            info.setAppIcon((Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
            return info;
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setLatestVersionCode(int latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isDown() {
        return isDown;
    }

    public boolean isUnionSoftware() {
        return isUnionSoftware;
    }

    @Override
    public String toString() {
        // Prints every field, the icon through Bitmap's default toString, so the text is for
        // logging only.
        return "AppInfo [appName=" + appName + ", packageName=" + packageName + ", appSize=" + appSize
                + ", versionName=" + versionName + ", lastestVersionCode=" + latestVersionCode + ", curVersionCode=" + curVersionCode + ", apkUrl=" + apkUrl
                + ", apkLocUrl=" + apkLocUrl + ", appIconUrl=" + appIconUrl + ", description=" + description + ", appIcon=" + appIcon + ", isUnionSoftware="
                + isUnionSoftware + ", isDown=" + isDown + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination turns the write into a no-op instead of a NullPointerException.
        if (dest == null) {
            return;
        }
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(appSize);
        dest.writeString(versionName);
        dest.writeInt(latestVersionCode);
        dest.writeInt(curVersionCode);
        dest.writeString(apkUrl);
        dest.writeString(apkLocUrl);
        dest.writeString(appIconUrl);
        dest.writeString(description);
        // Each flag gets its own one-element array so it lines up with the separate reads in
        // CREATOR.
        dest.writeBooleanArray(new boolean[]{isUnionSoftware});
        dest.writeBooleanArray(new boolean[]{isDown});
        // The icon goes last, and flags are passed through to Bitmap's own writeToParcel after the
        // class name is written.
        dest.writeParcelable(appIcon, flags);
    }

    @Override
    public int describeContents() {
        // Zero: the contents carry no file descriptors or other special objects.
        return 0;
    }

    public String getApkLocUrl() {
        return apkLocUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCurVersionCode(int curVersionCode) {
        this.curVersionCode = curVersionCode;
    }

    public int getCurVersionCode() {
        return curVersionCode;
    }

    public String getDescription() {
        return description;
    }

    public void setApkLocUrl(String apkLocUrl) {
        this.apkLocUrl = apkLocUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setUnionSoftware(boolean isUnionSoftware) {
        this.isUnionSoftware = isUnionSoftware;
    }

    public void setDown(boolean isDown) {
        this.isDown = isDown;
    }
}
