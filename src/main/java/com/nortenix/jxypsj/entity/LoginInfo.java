/*
 * Holds a login result: an authorization string, the seller's account record and the shop's
 * profile. Each nested type is Parcelable, so the whole object can be written to one Parcel.
 * LoginInfo writes its string and then hands off to the nested writers. Each nested class writes
 * and reads its own fields in a fixed order, using ints for coded values and strings for
 * everything else. SellerViewModel receives a SellerBean on its own from the seller request.
 */
package com.nortenix.jxypsj.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginInfo implements Parcelable {

    public String authorization;
    public SellerBean seller;
    public ShopBean shop;

    /**
     * Seller account record: bank details, credentials, invitation code, mobile, real name,
     * creation date, plus coded status and type values.
     */
    public static class SellerBean implements Parcelable {

        public String bankHolder;
        public String bankName;
        public String bankNumber;
        public String createDate;
        public String credentialsNumber;
        /**
         * Numeric code, with credentialsTypeDesc as its text form; status/statusDesc and
         * type/typeDesc follow the same pairing.
         */
        public int credentialsType;
        public String credentialsTypeDesc;
        public String id;
        public String invitationCode;
        public String mobile;
        public String realName;
        public int status;
        public String statusDesc;
        public int type;
        public String typeDesc;
        public SellerBean () {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fifteen fields go out in declaration order: strings via writeString and the three
            // codes via writeInt. The Parcel constructor must read the same types in the same
            // order, or every later field shifts.
            dest.writeString(this.bankHolder);
            dest.writeString(this.bankName);
            dest.writeString(this.bankNumber);
            dest.writeString(this.createDate);
            dest.writeString(this.credentialsNumber);
            dest.writeInt(this.credentialsType);
            dest.writeString(this.credentialsTypeDesc);
            dest.writeString(this.id);
            dest.writeString(this.invitationCode);
            dest.writeString(this.mobile);
            dest.writeString(this.realName);
            dest.writeInt(this.status);
            dest.writeString(this.statusDesc);
            dest.writeInt(this.type);
            dest.writeString(this.typeDesc);
        }

        protected SellerBean(Parcel in) {
            this.bankHolder = in.readString();
            this.bankName = in.readString();
            this.bankNumber = in.readString();
            this.createDate = in.readString();
            this.credentialsNumber = in.readString();
            this.credentialsType = in.readInt();
            this.credentialsTypeDesc = in.readString();
            this.id = in.readString();
            this.invitationCode = in.readString();
            this.mobile = in.readString();
            this.realName = in.readString();
            this.status = in.readInt();
            this.statusDesc = in.readString();
            this.type = in.readInt();
            this.typeDesc = in.readString();
        }

        /**
         * Used by readParcelable in LoginInfo to rebuild the seller.
         */
        public static final Creator<SellerBean> CREATOR = new Creator<SellerBean>() {
            @Override
            public SellerBean createFromParcel(Parcel source) {
                return new SellerBean(source);
            }

            @Override
            public SellerBean[] newArray(int size) {
                return new SellerBean[size];
            }
        };
    }

    /**
     * Shop profile: address, announcement, id, logo, name, owning seller id, signboard, telephone,
     * and a coded type with its description.
     */
    public static class ShopBean implements Parcelable {

        public String address;
        public String announcement;
        public String id;
        public String logo;
        public String name;
        public String sellerId;
        public String signboard;
        public String telephone;
        public int type;
        public String typeDesc;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Ten fields, nine strings and the type int, written in declaration order; the Parcel
            // constructor mirrors this order exactly.
            dest.writeString(this.address);
            dest.writeString(this.announcement);
            dest.writeString(this.id);
            dest.writeString(this.logo);
            dest.writeString(this.name);
            dest.writeString(this.sellerId);
            dest.writeString(this.signboard);
            dest.writeString(this.telephone);
            dest.writeInt(this.type);
            dest.writeString(this.typeDesc);
        }

        public ShopBean () {

        }

        protected ShopBean(Parcel in) {
            this.address = in.readString();
            this.announcement = in.readString();
            this.id = in.readString();
            this.logo = in.readString();
            this.name = in.readString();
            this.sellerId = in.readString();
            this.signboard = in.readString();
            this.telephone = in.readString();
            this.type = in.readInt();
            this.typeDesc = in.readString();
        }

        public static final Creator<ShopBean> CREATOR = new Creator<ShopBean>() {
            @Override
            public ShopBean createFromParcel(Parcel source) {
                return new ShopBean(source);
            }

            @Override
            public ShopBean[] newArray(int size) {
                return new ShopBean[size];
            }
        };
    }

    public LoginInfo() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authorization);
        // writeParcelable records each nested object's class name before its fields and also
        // handles a null seller or shop, which reads back as null.
        dest.writeParcelable(this.seller, flags);
        dest.writeParcelable(this.shop, flags);
    }

    protected LoginInfo(Parcel in) {
        this.authorization = in.readString();
        // Reads follow the write order: authorization, seller, shop. Each read passes the nested
        // class's loader so the recorded class name can be resolved.
        this.seller = in.readParcelable(SellerBean.class.getClassLoader());
        this.shop = in.readParcelable(ShopBean.class.getClassLoader());
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
