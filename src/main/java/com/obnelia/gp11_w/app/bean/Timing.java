/*
 * Holds one timing plan as loaded by DeviceDao.findAllTiming and passed through intents as
 * "Timing". ChooseWeekActivity, for example, rewrites week and returns the plan.
 */
package com.obnelia.gp11_w.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One timing plan of a host: arm time lock and disarm time unlock ("HHMM"), isOpen "0"/"1",
 * week seven '0'/'1' characters.
 */
public class Timing implements Parcelable {
    private String alias;
    private String isOpen;
    private String lock;
    private String unlock;
    /**
     * Empty or null is read by ChooseWeekActivity as "0000000", with all days off.
     */
    private String week;

    public Timing() {
    }

    /**
     * The parcel order is alias, isOpen, lock, unlock, week. It differs from the table's column
     * order, but DeviceDao maps by name, so only this constructor and writeToParcel have to agree.
     */
    protected Timing(Parcel in) {
        alias = in.readString();
        isOpen = in.readString();
        lock = in.readString();
        unlock = in.readString();
        week = in.readString();
    }

    public static final Creator<Timing> CREATOR = new Creator<Timing>() {
        @Override
        public Timing createFromParcel(Parcel in) {
            return new Timing(in);
        }

        @Override
        public Timing[] newArray(int size) {
            return new Timing[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(alias);
        parcel.writeString(isOpen);
        parcel.writeString(lock);
        parcel.writeString(unlock);
        parcel.writeString(week);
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

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getUnlock() {
        return unlock;
    }

    public void setUnlock(String unlock) {
        this.unlock = unlock;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
