/*
 * Parcelable result of a cloud authorization, handed to
 * ICloudRequestPermissionListener.cloudAuthServiceResponse. It holds a success flag, an error
 * message and code, a trace id and a permission list. writeToParcel and the Parcel constructor
 * must keep the same field order, which is flag, message, code, trace id, then list. The
 * no-argument constructor leaves success false and the other fields null.
 */
package com.alibaba.ailabs.genie.authservice.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 授权代理对象
 *
 */
public class ProxyModel implements Parcelable {
    private boolean success;
    private String errorMsg;
    private String errorCode;
    private String traceId;
    private List<String> permissions;

    public ProxyModel() {
    }

    public ProxyModel(boolean success, String errorMsg, String errorCode, String traceId, List<String> permissions) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.traceId = traceId;
        this.permissions = permissions;
    }

    public ProxyModel(Parcel in) {
        // The flag is one byte; any nonzero value reads as true, and writeToParcel writes 1 or 0.
        success = in.readByte() != 0;
        errorMsg = in.readString();
        errorCode = in.readString();
        traceId = in.readString();
        // A null list written by writeStringList is read back as null.
        permissions = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(errorMsg);
        dest.writeString(errorCode);
        dest.writeString(traceId);
        // The list goes last to match createStringArrayList at the end of the Parcel constructor.
        dest.writeStringList(permissions);
    }

    /**
     * Android uses CREATOR to rebuild a ProxyModel, or an array of them, on the receiving side.
     */
    public static final Creator<ProxyModel> CREATOR = new Creator<ProxyModel>() {
        @Override
        public ProxyModel createFromParcel(Parcel in) {
            return new ProxyModel(in);
        }

        @Override
        public ProxyModel[] newArray(int size) {
            return new ProxyModel[size];
        }
    };

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Keeps the caller's list reference as given.
     */
    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        return "ProxyModel{" +
                "success=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", traceId='" + traceId + '\'' +
                ", permissions=" + permissions +
                '}';
    }
}
