/*
 * Carries a named event with a Bundle payload, plus the sender's pid and package name, and is
 * Parcelable so it can cross process boundaries. writeToParcel and the Parcel constructor must
 * write and read the four fields in the same order: pid, package name, name, data.
 */
package com.alibaba.ailabs.ipc.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable {

    private int pid;
    private String packageName;
    private String name;
    private Bundle data;

    /**
     * pid stays 0 and packageName stays null until they are set through the setters.
     */
    public Event(String name, Bundle data) {
        this.name = name;
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "Event{" +
                "pid=" + pid +
                ", packageName='" + packageName + '\'' +
                ", name='" + name + '\'' +
                ", data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format. The Parcel constructor reads it back in exactly
        // this order, so the two must change together.
        dest.writeInt(pid);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeBundle(data);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Used by CREATOR to rebuild an event written by writeToParcel.
     */
    public Event(Parcel in) {
        pid = in.readInt();
        packageName = in.readString();
        name = in.readString();
        data = in.readBundle();
    }
}
