/*
 * Shared by every Stub and Proxy in this package; each reader tests the flag with readInt() != 0
 * before it calls a CREATOR.
 */
package com.alibaba.ailabs.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The nullable-object marshalling that aidl generates into each stub: a 0/1 flag, then the object.
 */
final class Parcels {
    private Parcels() {
    }

    static void writeTyped(Parcel parcel, Parcelable value) {
        if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }
}
