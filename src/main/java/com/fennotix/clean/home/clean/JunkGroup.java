/*
 * Holds one group of scanned junk for a list: a title, a byte size, a type code, five display and
 * state flags, and two lists of entries. It can be passed through a Parcel, but only the scalar
 * fields are written, so a group rebuilt from a Parcel has null junkInfos and otherJunkList.
 * equals and hashCode both use every field, including the two lists.
 */
package com.fennotix.clean.home.clean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennotix.clean.viruskill.model.FirstJunkInfo;

import java.util.ArrayList;

public class JunkGroup implements Parcelable {

    /**
     * Candidate values for type. Nothing in this class checks that type is one of them.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public String groupName; //分组标题
    public long size;  //当前分组的大小
    public boolean enabled; //为true表示本组有效
    public boolean expanded; //是否展开当前的折叠
    public ArrayList<FirstJunkInfo> junkInfos; //扫描到的垃圾集合
    public ArrayList<OtherJunkInfo> otherJunkList;
    public boolean visible; //是否可见，false不可见
    public boolean selected;//是否选中，false未勾选
    public boolean scanned; //是否扫描完：true扫描完
    public int type; //类型

    /**
     * Leaves enabled and visible false, size zero, and both lists null. The two-argument
     * constructor differs here: it sets enabled and visible true and creates junkInfos.
     */
    public JunkGroup() {
        expanded = false;
        selected = true;
        scanned = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || JunkGroup.class != o.getClass()) return false;
        JunkGroup that = (JunkGroup) o;
        // Compares the primitive fields first, so the list comparisons run only when everything
        // else matches.
        if (this.size != that.size) return false;
        if (this.enabled != that.enabled) return false;
        if (this.expanded != that.expanded) return false;
        if (this.visible != that.visible) return false;
        if (this.selected != that.selected) return false;
        if (this.scanned != that.scanned) return false;
        if (this.type != that.type) return false;
        if (this.groupName != null ? !this.groupName.equals(that.groupName) : that.groupName != null)
            return false;
        if (this.junkInfos != null ? !this.junkInfos.equals(that.junkInfos) : that.junkInfos != null)
            return false;
        return this.otherJunkList != null ? this.otherJunkList.equals(that.otherJunkList) : that.otherJunkList == null;
    }

    @Override
    public int hashCode() {
        int result = this.groupName != null ? this.groupName.hashCode() : 0;
        // Folds the 64-bit size into an int by xoring its high and low halves. For example, size
        // 2^32 + 5 xors with 1 and gives 4.
        result = 31 * result + (int) (this.size ^ this.size >>> 32);
        result = 31 * result + (this.enabled ? 1 : 0);
        result = 31 * result + (this.expanded ? 1 : 0);
        result = 31 * result + (this.junkInfos != null ? this.junkInfos.hashCode() : 0);
        result = 31 * result + (this.otherJunkList != null ? this.otherJunkList.hashCode() : 0);
        result = 31 * result + (this.visible ? 1 : 0);
        result = 31 * result + (this.selected ? 1 : 0);
        result = 31 * result + (this.scanned ? 1 : 0);
        result = 31 * result + this.type;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in JunkGroup(Parcel). Each boolean is
        // stored as one byte, 1 or 0.
        dest.writeString(this.groupName);
        dest.writeLong(this.size);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.scanned ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
    }

    /**
     * Starts with an empty junkInfos and zero size. otherJunkList stays null and expanded stays
     * false.
     */
    public JunkGroup(String groupName, int type) {
        this.groupName = groupName;
        this.type = type;
        this.enabled = true;
        this.junkInfos = new ArrayList<>();
        this.visible = true;
        this.selected = true;
        this.scanned = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one order without the
     * other shifts every later field. Neither list is restored.
     */
    public JunkGroup(Parcel in) {
        this.groupName = in.readString();
        this.size = in.readLong();
        this.enabled = in.readByte() != 0;
        this.expanded = in.readByte() != 0;
        this.visible = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.scanned = in.readByte() != 0;
        this.type = in.readInt();
    }

    /**
     * Lets the Parcelable framework rebuild groups and arrays of groups from a Parcel.
     */
    public static final Creator<JunkGroup> CREATOR = new Creator<JunkGroup>() {
        @Override
        public JunkGroup createFromParcel(Parcel source) {
            return new JunkGroup(source);
        }

        @Override
        public JunkGroup[] newArray(int size) {
            return new JunkGroup[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

}
