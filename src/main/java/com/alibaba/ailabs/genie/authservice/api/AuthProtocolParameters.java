/*
 * Parcelable request holding an app type, an app identifier and a list of permission strings,
 * passed to IRequestPermissions.requestPermissions. writeToParcel writes type, identifier and list
 * in that order, and the Parcel constructor reads them back in the same order, so the two must
 * change together. The no-argument constructor leaves every field null.
 */
package com.alibaba.ailabs.genie.authservice.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuthProtocolParameters implements Parcelable {
    private String genieAppType;
    private String genieAppIdentifier;
    private List<String> permissions;

    public AuthProtocolParameters() {
    }

    public AuthProtocolParameters(String genieAppType, String genieAppIdentifier, List<String> permissions) {
        this.genieAppType = genieAppType;
        this.genieAppIdentifier = genieAppIdentifier;
        this.permissions = permissions;
    }

    /**
     * Reads in the same order writeToParcel writes; a null list written by writeStringList comes
     * back as null.
     */
    public AuthProtocolParameters(Parcel in) {
        genieAppType = in.readString();
        genieAppIdentifier = in.readString();
        permissions = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(genieAppType);
        dest.writeString(genieAppIdentifier);
        dest.writeStringList(permissions);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel across processes, including arrays
     * of them.
     */
    public static final Creator<AuthProtocolParameters> CREATOR = new Creator<AuthProtocolParameters>() {
        @Override
        public AuthProtocolParameters createFromParcel(Parcel in) {
            return new AuthProtocolParameters(in);
        }

        @Override
        public AuthProtocolParameters[] newArray(int size) {
            return new AuthProtocolParameters[size];
        }
    };

    public String getGenieAppIdentifier() {
        return genieAppIdentifier;
    }

    public String getGenieAppType() {
        return genieAppType;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setGenieAppIdentifier(String genieAppIdentifier) {
        this.genieAppIdentifier = genieAppIdentifier;
    }

    public void setGenieAppType(String genieAppType) {
        this.genieAppType = genieAppType;
    }

    /**
     * Stores the given list reference as is; later changes by the caller are seen here.
     */
    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    @Override
    public String toString() {
        return "AuthProtocolParameters{" +
                "genieAppType='" + genieAppType + '\'' +
                ", genieAppIdentifier='" + genieAppIdentifier + '\'' +
                ", permissions=" + permissions +
                '}';
    }
}
