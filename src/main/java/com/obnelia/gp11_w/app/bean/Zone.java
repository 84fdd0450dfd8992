/*
 * Describes one zone as loaded from a host's zone table, with every column kept as a string. It
 * also has one extra flag, select, that exists only in memory and in parcels; DeviceDao neither
 * writes nor reads it. AddZoneLvAdapter shows select as a checkbox and uses the rank in the row
 * title. Parcel order is fixed by the constructor and writeToParcel together.
 */
package com.obnelia.gp11_w.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One zone of a host, a row of its zone table (name is stored in the column alias).
 */
public class Zone implements Parcelable {
    /**
     * Numeric text; DeviceDao sorts zones by it after casting to an integer.
     */
    private String rank;
    private String name;
    private String leixing;
    private String type01;
    private String type02;
    private String type03;
    private String pgmSet;
    /**
     * Not a table column, so every zone built by DeviceDao starts as false.
     */
    private boolean select;

    public Zone() {
    }

    /**
     * Seven strings and then one byte, the same order that writeToParcel uses.
     */
    protected Zone(Parcel in) {
        rank = in.readString();
        name = in.readString();
        leixing = in.readString();
        type01 = in.readString();
        type02 = in.readString();
        type03 = in.readString();
        pgmSet = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        select = in.readByte() != 0;
    }

    public static final Creator<Zone> CREATOR = new Creator<Zone>() {
        @Override
        public Zone createFromParcel(Parcel in) {
            return new Zone(in);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(rank);
        parcel.writeString(name);
        parcel.writeString(leixing);
        parcel.writeString(type01);
        parcel.writeString(type02);
        parcel.writeString(type03);
        parcel.writeString(pgmSet);
        parcel.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLeixing() {
        return leixing;
    }

    public void setLeixing(String leixing) {
        this.leixing = leixing;
    }

    public String getType01() {
        return type01;
    }

    public void setType01(String type01) {
        this.type01 = type01;
    }

    public String getType02() {
        return type02;
    }

    public void setType02(String type02) {
        this.type02 = type02;
    }

    public String getType03() {
        return type03;
    }

    public void setType03(String type03) {
        this.type03 = type03;
    }

    public String getPgmSet() {
        return pgmSet;
    }

    public void setPgmSet(String pgmSet) {
        this.pgmSet = pgmSet;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Lists every field, including select.
     */
    @Override
    public String toString() {
        return "Zone{rank=" + rank + ", name=" + name + ", leixing=" + leixing + ", type01=" + type01
                + ", type02=" + type02 + ", type03=" + type03 + ", pgmSet=" + pgmSet + ", select=" + select + "}";
    }
}
