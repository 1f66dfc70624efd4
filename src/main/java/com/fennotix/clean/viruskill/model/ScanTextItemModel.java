/*
 * Row model for the scan lists that can be put into a Bundle. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order: text, then state, then
 * isRisk.
 */
package com.fennotix.clean.viruskill.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the virus scan: its text, its state (0 scanning, 1 ok, 2 risk) and whether it is a
 * risk.
 */
public class ScanTextItemModel implements Parcelable {

    public String text;
    public int state;
    public boolean isRisk;

    /**
     * state is left at 0.
     */
    public ScanTextItemModel(String text, boolean isRisk) {
        this.text = text;
        this.isRisk = isRisk;
    }

    public ScanTextItemModel(Parcel in) {
        text = in.readString();
        state = in.readInt();
        // A boolean travels as one byte, and any non-zero byte reads back as true.
        isRisk = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(state);
        dest.writeByte(isRisk ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name when it reads the list back from a Bundle.
     */
    public static final Creator<ScanTextItemModel> CREATOR = new Creator<ScanTextItemModel>() {
        @Override
        public ScanTextItemModel createFromParcel(Parcel in) {
            return new ScanTextItemModel(in);
        }

        @Override
        public ScanTextItemModel[] newArray(int size) {
            return new ScanTextItemModel[size];
        }
    };
}
