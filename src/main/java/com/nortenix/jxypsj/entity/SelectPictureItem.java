/*
 * Pairs an image URL with a checked flag for picture selection and makes the pair Parcelable, with
 * the flag sent as a single byte.
 */
package com.nortenix.jxypsj.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectPictureItem implements Parcelable {

    public String imageUrl;
    /**
     * Set explicitly to false, which is also the boolean default, so a new item starts unchecked.
     */
    public boolean checked = false;

    public SelectPictureItem() {
    }

    public SelectPictureItem(String imageUrl, boolean checked) {
        this.imageUrl = imageUrl;
        this.checked = checked;
    }

    protected SelectPictureItem(Parcel in) {
        imageUrl = in.readString();
        // Any non-zero byte reads back as true; writeToParcel writes 1 or 0, so the round trip
        // keeps the flag.
        checked = in.readByte() != 0;
    }

    public static final Creator<SelectPictureItem> CREATOR = new Creator<SelectPictureItem>() {
        @Override
        public SelectPictureItem createFromParcel(Parcel in) {
            return new SelectPictureItem(in);
        }

        @Override
        public SelectPictureItem[] newArray(int size) {
            return new SelectPictureItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
