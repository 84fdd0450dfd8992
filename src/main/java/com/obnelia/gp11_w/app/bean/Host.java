/*
 * Carries one alarm host's settings and status as plain Strings, including counts, times and
 * flags, so nothing here parses or validates a value. It is Parcelable so it can be passed between
 * Android components. writeToParcel writes the eighteen fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The field names match
 * the host table columns created in DevicesDBOpenHelper, except id and switches, whose columns are
 * _id and switch.
 */
package com.obnelia.gp11_w.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Host implements Parcelable {

    private String id;
    private String alias;
    private String number;
    private String pw;//主机密码
    private String hostID;//ID
    private String dTimes;//剩余设防次数
    private String vNumber;
    private String tTimes;
    private String switches;
    private String isInit;
    private String mTime;

    /**
     * The four pgm fields are kept and parcelled as separate strings, and nothing in this class
     * combines or checks them.
     */
    private String pgmTime;
    private String pgmSet;
    private String pgmEvent;
    private String pgmAlarm;

    private String sn;
    private String online;
    private String handle;

    /**
     * Leaves every field null, and callers fill it through the setters.
     */
    public Host() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, since a Parcel carries no field names. A
     * new field must be added at the same position in both methods, or every later value lands in
     * the wrong field.
     */
    protected Host(Parcel in) {
        id = in.readString();
        alias = in.readString();
        number = in.readString();
        pw = in.readString();
        hostID = in.readString();
        dTimes = in.readString();
        vNumber = in.readString();
        tTimes = in.readString();
        switches = in.readString();
        isInit = in.readString();
        mTime = in.readString();
        pgmTime = in.readString();
        pgmSet = in.readString();
        pgmEvent = in.readString();
        pgmAlarm = in.readString();
        sn = in.readString();
        online = in.readString();
        handle = in.readString();
    }

    /**
     * Android looks up this public static field to rebuild Host objects from a Parcel, for example
     * when one arrives in an Intent extra.
     */
    public static final Creator<Host> CREATOR = new Creator<Host>() {
        @Override
        public Host createFromParcel(Parcel in) {
            return new Host(in);
        }

        @Override
        public Host[] newArray(int size) {
            return new Host[size];
        }
    };

    public String getPgmTime() {
        return pgmTime;
    }

    public void setPgmTime(String pgmTime) {
        this.pgmTime = pgmTime;
    }

    public String getPgmSet() {
        return pgmSet;
    }

    public void setPgmSet(String pgmSet) {
        this.pgmSet = pgmSet;
    }

    public String getPgmEvent() {
        return pgmEvent;
    }

    public void setPgmEvent(String pgmEvent) {
        this.pgmEvent = pgmEvent;
    }

    public String getPgmAlarm() {
        return pgmAlarm;
    }

    public void setPgmAlarm(String pgmAlarm) {
        this.pgmAlarm = pgmAlarm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsInit() {
        return isInit;
    }

    public void setIsInit(String isInit) {
        this.isInit = isInit;
    }

    public String getSwitches() {
        return switches;
    }

    public void setSwitches(String switches) {
        this.switches = switches;
    }

    public String getHostID() {
        return hostID;
    }

    public void setHostID(String hostID) {
        this.hostID = hostID;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * Getter names follow the field names directly, so dTimes becomes getdTimes with a lowercase
     * d.
     */
    public String getdTimes() {
        return dTimes;
    }

    public void setdTimes(String dTimes) {
        this.dTimes = dTimes;
    }

    public String getvNumber() {
        return vNumber;
    }

    public void setvNumber(String vNumber) {
        this.vNumber = vNumber;
    }

    public String gettTimes() {
        return tTimes;
    }

    public void settTimes(String tTimes) {
        this.tTimes = tTimes;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // flags is ignored. writeString accepts null, so a Host with unset fields still
        // round-trips with those fields null.
        parcel.writeString(id);
        parcel.writeString(alias);
        parcel.writeString(number);
        parcel.writeString(pw);
        parcel.writeString(hostID);
        parcel.writeString(dTimes);
        parcel.writeString(vNumber);
        parcel.writeString(tTimes);
        parcel.writeString(switches);
        parcel.writeString(isInit);
        parcel.writeString(mTime);
        parcel.writeString(pgmTime);
        parcel.writeString(pgmSet);
        parcel.writeString(pgmEvent);
        parcel.writeString(pgmAlarm);
        parcel.writeString(sn);
        parcel.writeString(online);
        parcel.writeString(handle);
    }
}
