/*
 * Parcelable goods item with cost price, name, id, image, sale price, profit and a selection flag.
 * Gson maps the JSON key fullname onto fullName. All seven fields, the flag included, travel
 * through a Parcel.
 */
package com.nortenix.jxypsj.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Goods implements Parcelable {
    /**
     * 成本价
     */
    public double costPrice;
    /**
     * 商品名称
     */
    @SerializedName("fullname")
    public String fullName;
    /**
     * id
     */
    public String id;
    /**
     * 商品图片
     */
    public String image;
    /**
     * 售价
     */
    public double price;
    /**
     * 利润
     */
    public double profit;

    /**
     * Selection state kept alongside the product fields; it is parcelled too, so a checked item
     * stays checked after transfer.
     */
    public boolean isChecked;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.costPrice);
        dest.writeString(this.fullName);
        dest.writeString(this.id);
        dest.writeString(this.image);
        dest.writeDouble(this.price);
        dest.writeDouble(this.profit);
        // The boolean is stored as byte 1 or 0; the reading constructor treats any non-zero byte
        // as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    public Goods() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: double, three strings, two doubles, then the
     * flag byte.
     */
    protected Goods(Parcel in) {
        this.costPrice = in.readDouble();
        this.fullName = in.readString();
        this.id = in.readString();
        this.image = in.readString();
        this.price = in.readDouble();
        this.profit = in.readDouble();
        this.isChecked = in.readByte() != 0;
    }

    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
