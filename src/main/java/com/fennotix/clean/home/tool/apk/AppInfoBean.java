/*
 * Holds one package file's details for the install-package list: file path, label, version,
 * package name, sizes, install time, plus the row's selected flag and an installed flag.
 */
package com.fennotix.clean.home.tool.apk;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfoBean implements Serializable {

    /**
     * 1.APP名称
     * 2.APP版本号
     * 3.APP安装后占用空间大小
     * 4.安装时间
     */
    public Drawable icon;
    public String path;
    public String name;
    public String versionName;
    public String packageName = "";
    /**
     * Summed over selected rows for the delete button and the result screen; the adapter hides the
     * size label when this is zero.
     */
    public long packageSize;//安装包大小
    public long storageSize;//安装后存储大小
    public long installTime;//安装时间
    public boolean isSelect;
    public boolean isInstall;


    @Override
    public String toString() {
        // Only name, install time and the two sizes are printed; icon, path and flags are left
        // out.
        return "AppInfoBean{" +
                ", name='" + name + '\'' +
                ", installTime=" + installTime +
                ", packageSize='" + packageSize + '\'' +
                ", storageSize='" + storageSize + '\'' +
                '}';
    }
}
