/*
 * Holds one gallery image's metadata and makes it Parcelable so it can be passed between Android
 * components; writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.nortenix.jxypsj.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图库图片
 */

public class Picture implements Parcelable {

    public String author;
    public String createDate;
    public String folderId;
    public int height;
    public String id;
    public String name;
    public int position;
    public int size;
    public String url;
    public int width;

    public Picture() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel has no field
     * names and a reordering on either side shifts every later value.
     */
    protected Picture(Parcel in) {
        author = in.readString();
        createDate = in.readString();
        folderId = in.readString();
        height = in.readInt();
        id = in.readString();
        name = in.readString();
        position = in.readInt();
        size = in.readInt();
        url = in.readString();
        width = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(createDate);
        dest.writeString(folderId);
        dest.writeInt(height);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(position);
        dest.writeInt(size);
        dest.writeString(url);
        dest.writeInt(width);
    }
}
