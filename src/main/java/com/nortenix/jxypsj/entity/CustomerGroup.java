/*
 * Groups customers under an id and a name. Each nested Customer carries avatar, group id, id,
 * member id and nickname, and is Parcelable so a single customer can cross Android component
 * boundaries. The group itself is not Parcelable; only Customer is.
 */
package com.nortenix.jxypsj.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CustomerGroup {

    /**
     * id
     */
    public String id;
    /**
     * 名称
     */
    public String name;

    public List<Customer> customers;

    public static class Customer implements Parcelable {
        public String avatar;
        public String customerGroupId;
        public String id;
        public String memberId;
        public String nickname;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the five strings in field order; the Parcel constructor reads them in that
            // same order, so both sides must change together or values land in the wrong fields.
            dest.writeString(this.avatar);
            dest.writeString(this.customerGroupId);
            dest.writeString(this.id);
            dest.writeString(this.memberId);
            dest.writeString(this.nickname);
        }

        public Customer() {
        }

        protected Customer(Parcel in) {
            this.avatar = in.readString();
            this.customerGroupId = in.readString();
            this.id = in.readString();
            this.memberId = in.readString();
            this.nickname = in.readString();
        }

        /**
         * Required by the Parcelable contract; Android uses it to rebuild a Customer, or an array
         * of them, from a Parcel.
         */
        public static final Creator<Customer> CREATOR = new Creator<Customer>() {
            @Override
            public Customer createFromParcel(Parcel source) {
                return new Customer(source);
            }

            @Override
            public Customer[] newArray(int size) {
                return new Customer[size];
            }
        };
    }
}
