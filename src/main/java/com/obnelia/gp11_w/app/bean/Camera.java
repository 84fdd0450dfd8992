/*
 * Carries one camera as a Parcelable between the pairing, rename and watch screens, and between
 * those screens and DeviceDao. Every field is a String, so status and isBind hold text such as "1"
 * and "0", as set by CameraConnectionActivity.
 */
package com.obnelia.gp11_w.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored camera, a row of the table newCamera; getID() is its contactId.
 */
public class Camera implements Parcelable {
    private String contactId;
    private String name;
    private String pwd;
    private String status;
    private String ip;
    private String isBind;

    public Camera() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field has to be added at the same
     * place in both.
     */
    protected Camera(Parcel in) {
        contactId = in.readString();
        name = in.readString();
        pwd = in.readString();
        status = in.readString();
        ip = in.readString();
        isBind = in.readString();
    }

    public static final Creator<Camera> CREATOR = new Creator<Camera>() {
        @Override
        public Camera createFromParcel(Parcel in) {
            return new Camera(in);
        }

        @Override
        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null fields are allowed: writeString keeps a null and readString gives it back.
        parcel.writeString(contactId);
        parcel.writeString(name);
        parcel.writeString(pwd);
        parcel.writeString(status);
        parcel.writeString(ip);
        parcel.writeString(isBind);
    }

    @Override
    public int describeContents() {
        // 0, since the parcel holds no file descriptors.
        return 0;
    }

    /**
     * There is no separate row id; contactId is the key that CameraRenameActivity's update and
     * deleteCamera match on.
     */
    public String getID() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }
}
