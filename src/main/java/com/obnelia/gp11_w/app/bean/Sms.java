/*
 * Holds one SMS-alarm entry that DeviceDao reads from and writes to a host's sms table, and that
 * is passed between screens as a Parcelable made of its three strings.
 */
package com.obnelia.gp11_w.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SMS-alarm phone of a host; status holds three '0'/'1' flags.
 */
public class Sms implements Parcelable {
    private String alias;
    private String phone;
    private String status;

    public Sms() {
    }

    /**
     * Same order as writeToParcel: alias, phone, status.
     */
    protected Sms(Parcel in) {
        alias = in.readString();
        phone = in.readString();
        status = in.readString();
    }

    public static final Creator<Sms> CREATOR = new Creator<Sms>() {
        @Override
        public Sms createFromParcel(Parcel in) {
            return new Sms(in);
        }

        @Override
        public Sms[] newArray(int size) {
            return new Sms[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(alias);
        parcel.writeString(phone);
        parcel.writeString(status);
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
     * A String, not a number; DeviceDao stores it as-is in a varchar(5) column.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
