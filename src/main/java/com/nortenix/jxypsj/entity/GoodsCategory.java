/*
 * Recursive goods category tree. Each node has a type, id, image, name, parent id and parent name,
 * plus a child list that Gson fills from the JSON key childrens. Nodes are Parcelable, and the
 * child list is written and read with the node, so a whole subtree travels in one Parcel.
 */
package com.nortenix.jxypsj.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategory implements Parcelable {

    @SerializedName("childrens")
    public List<GoodsCategory> goodsCategoryList;

    public int type;
    /**
     * 分类id
     */
    public String id;
    /**
     * 分类图片
     */
    public String image;
    /**
     * 分类名称
     */
    public String name;
    /**
     * 父分类id
     */
    public String parentId;
    /**
     * 父分类名称
     */
    public String parentName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeString(this.parentId);
        dest.writeString(this.parentName);
        // writeList stores each child as a Parcelable value, so children go through this same
        // method in turn; a null list is recorded as such.
        dest.writeList(this.goodsCategoryList);
    }

    public GoodsCategory() {
    }

    protected GoodsCategory(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.image = in.readString();
        this.name = in.readString();
        this.parentId = in.readString();
        this.parentName = in.readString();
        // readList appends into an existing list, so a fresh one is needed; a null child list
        // written earlier comes back as an empty list. The class loader lets the nested
        // GoodsCategory values be resolved.
        this.goodsCategoryList = new ArrayList<>();
        in.readList(this.goodsCategoryList, GoodsCategory.class.getClassLoader());
    }

    public static final Creator<GoodsCategory> CREATOR = new Creator<GoodsCategory>() {
        @Override
        public GoodsCategory createFromParcel(Parcel source) {
            return new GoodsCategory(source);
        }

        @Override
        public GoodsCategory[] newArray(int size) {
            return new GoodsCategory[size];
        }
    };

}
