/*
 * Holds two invitation links, one for users and one for shops, and is Parcelable so it can be
 * passed between components. InvitationViewModel fills userCodeLink from the shortened mobile
 * login link and shopCodeLink from the shortened PC one.
 */
package com.nortenix.jxypsj.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InvitationCodeLinks implements Parcelable {
    public String userCodeLink;
    public String shopCodeLink;

    public InvitationCodeLinks(String userCodeLink,String shopCodeLink) {
        this.userCodeLink = userCodeLink;
        this.shopCodeLink = shopCodeLink;
    }

    public InvitationCodeLinks() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // User link goes out first, then shop link; the Parcel constructor reads them in that same
        // order.
        dest.writeString(this.userCodeLink);
        dest.writeString(this.shopCodeLink);
    }

    protected InvitationCodeLinks(Parcel in) {
        this.userCodeLink = in.readString();
        this.shopCodeLink = in.readString();
    }

    public static final Parcelable.Creator<InvitationCodeLinks> CREATOR = new Parcelable.Creator<InvitationCodeLinks>() {
        @Override
        public InvitationCodeLinks createFromParcel(Parcel source) {
            return new InvitationCodeLinks(source);
        }

        @Override
        public InvitationCodeLinks[] newArray(int size) {
            return new InvitationCodeLinks[size];
        }
    };
}
