/*
 * Holds one voice-alarm phone, an alias and a number kept as strings, stored in a host's voice
 * table and passed between screens as a Parcelable.
 */
package com.obnelia.gp11_w.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One voice-alarm phone of a host.
 */
public class VPhone implements Parcelable {
    private String alias;
    private String phone;

    public VPhone() {
    }

    /**
     * Reads alias then phone, matching writeToParcel.
     */
    protected VPhone(Parcel in) {
        alias = in.readString();
        phone = in.readString();
    }

    public static final Creator<VPhone> CREATOR = new Creator<VPhone>() {
        @Override
        public VPhone createFromParcel(Parcel in) {
            return new VPhone(in);
        }

        @Override
        public VPhone[] newArray(int size) {
            return new VPhone[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(alias);
        parcel.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Null fields print as "null".
     */
    @Override
    public String toString() {
        return "VPhone{alias=" + alias + ", phone=" + phone + "}";
    }
}
