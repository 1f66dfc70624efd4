/*
 * Carries an image record (id, name, size, type) between Android components through a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order (int, String, long,
 * int), or values land in the wrong members.
 */
package com.fennotix.clean.home.tool.image;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable{
    public int id;
    public String name;
    public long size;
    public int type;
    public Image(){}
    /**
     * The type argument is not stored, so type keeps its default 0 and id and size stay 0 as well.
     */
    public Image(String name,int type){
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>(){

        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(type);
    }
    /**
     * Reads fields in exactly the order writeToParcel wrote them; CREATOR calls this.
     */
    public Image(Parcel source){
        id = source.readInt();
        name = source.readString();
        size = source.readLong();
        type = source.readInt();
    }
}
