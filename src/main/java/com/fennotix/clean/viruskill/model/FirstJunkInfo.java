/*
 * Mutable data holder for one entry in the junk and app lists. Every field is public, so callers
 * may read or set it directly as well as through the accessors, and nothing here checks or links
 * the values. The only logic is hasCarefulGroups, which reads the two split sizes.
 */
package com.fennotix.clean.viruskill.model;

import android.graphics.drawable.Drawable;

/**
 * One app or junk entry: app details, its size and its selection state.
 */
public class FirstJunkInfo {

    public String appName;
    public String packageName;
    public String processName;
    public String label;
    public String title;
    public String type;
    public String versionName;
    public Drawable icon;
    /**
     * Not derived from carefulSize and uncarefulSize, and nothing here keeps the three in step.
     */
    public long totalSize;
    public int pid;
    /**
     * selected and checked are two separate flags, and neither setter touches the other.
     */
    public boolean selected;
    public boolean checked;
    /**
     * Has a getter but no setter, so it is set through the public field.
     */
    public boolean lastItem;
    public long carefulSize;
    public long uncarefulSize;
    public boolean carefulChecked;
    /**
     * carefulChecked and uncarefulChecked are read only through their getters here and are set
     * through the public fields.
     */
    public boolean uncarefulChecked;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersionName() {
        return versionName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    /**
     * An entry has careful groups when part of its size is split into careful and uncareful parts.
     */
    public boolean hasCarefulGroups() {
        // Only positive sizes count. Careful 0 and uncareful 2048 gives true, 0 and 0 gives false,
        // and negative values count as absent.
        return carefulSize > 0 || uncarefulSize > 0;
    }

    public long getCarefulSize() {
        return carefulSize;
    }

    public long getUncarefulSize() {
        return uncarefulSize;
    }

    public boolean isCarefulChecked() {
        return carefulChecked;
    }

    public boolean isUncarefulChecked() {
        return uncarefulChecked;
    }
}
