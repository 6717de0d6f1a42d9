/*
 * Parcelable holder for a bank type's id, logo and name, so an instance can be passed between
 * Android components.
 */
package com.nortenix.jxypsj.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BankType implements Parcelable {

    public String id;
    public String logo;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings go out in the same order the Parcel constructor reads them back;
        // reordering either side alone would swap field values.
        dest.writeString(this.id);
        dest.writeString(this.logo);
        dest.writeString(this.name);
    }

    /**
     * Empty constructor for building an instance field by field.
     */
    public BankType() {
    }

    protected BankType(Parcel in) {
        this.id = in.readString();
        this.logo = in.readString();
        this.name = in.readString();
    }

    public static final Creator<BankType> CREATOR = new Creator<BankType>() {
        @Override
        public BankType createFromParcel(Parcel source) {
            return new BankType(source);
        }

        @Override
        public BankType[] newArray(int size) {
            return new BankType[size];
        }
    };
}
