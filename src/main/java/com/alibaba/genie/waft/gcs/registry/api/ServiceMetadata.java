/*
 * Describes where a remote service lives: package and process, the content provider hosting it,
 * the API interface, the service name, a version and a freeze flag. Instances are built by the
 * chaining constructors or rebuilt from a Parcel. They travel between processes through
 * writeToParcel and CREATOR, which must keep the same field order.
 */
package com.alibaba.genie.waft.gcs.registry.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ServiceMetadata implements Parcelable {
    public static final String VERSION_DEFAULT = "1.0";
    private String mPkg;
    private String mProcessName;
    private String mServiceApi;
    private String mHostProvider;
    private String mServiceName;
    private String mVersion;
    /**
     * Freeze is not a constructor argument. It is set through setFreeze and takes part in equals,
     * hashCode and parceling.
     */
    private boolean isFreeze;

    public ServiceMetadata(String pkg, String hostProvider, String serviceApi, String serviceName) {
        this(pkg, hostProvider, serviceApi, serviceName, VERSION_DEFAULT);
    }

    public ServiceMetadata(String pkg, String hostProvider, String serviceApi, String serviceName, String version) {
        // The process name defaults to the package name.
        this(pkg, pkg, hostProvider, serviceApi, serviceName, version);
    }

    public ServiceMetadata(String pkg, String processName, String hostProvider, String serviceApi, String serviceName, String version) {
        this.mPkg = pkg;
        this.mProcessName = processName;
        this.mHostProvider = hostProvider;
        this.mServiceApi = serviceApi;
        this.mServiceName = serviceName;
        this.mVersion = version;
    }

    /**
     * Reads the flag byte, then six strings, in exactly the order writeToParcel writes them.
     * Changing one side without the other shifts every later field.
     */
    public ServiceMetadata(Parcel in) {
        isFreeze = in.readByte() != 0;
        mPkg = in.readString();
        mProcessName = in.readString();
        mHostProvider = in.readString();
        mServiceApi = in.readString();
        mServiceName = in.readString();
        mVersion = in.readString();
    }

    public ServiceMetadata setFreeze(boolean freeze) {
        isFreeze = freeze;
        return this;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a
     * ServiceMetadata. All seven fields are compared with null-tolerant Objects.equals.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ServiceMetadata that = (ServiceMetadata)o;
            return this.isFreeze == that.isFreeze && Objects.equals(this.mPkg, that.mPkg) && Objects.equals(this.mProcessName, that.mProcessName) && Objects.equals(this.mHostProvider, that.mHostProvider) && Objects.equals(this.mServiceApi, that.mServiceApi) && Objects.equals(this.mServiceName, that.mServiceName) && Objects.equals(this.mVersion, that.mVersion);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Hashes the same seven fields as equals, keeping the two consistent.
        return Objects.hash(this.isFreeze, this.mPkg, this.mProcessName, this.mHostProvider, this.mServiceApi, this.mServiceName, this.mVersion);
    }

    public String getHostProvider() {
        return this.mHostProvider;
    }

    public String getPkg() {
        return this.mPkg;
    }

    public String getProcessName() {
        return this.mProcessName;
    }

    public String getServiceApi() {
        return this.mServiceApi;
    }

    public String getServiceName() {
        return this.mServiceName;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public boolean isFreeze() {
        return this.isFreeze;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Freeze goes out as a single byte, 1 or 0, because the constructor reads it back with
        // readByte() != 0.
        dest.writeByte((byte)(this.isFreeze ? 1 : 0));
        dest.writeString(this.mPkg);
        dest.writeString(this.mProcessName);
        dest.writeString(this.mHostProvider);
        dest.writeString(this.mServiceApi);
        dest.writeString(this.mServiceName);
        dest.writeString(this.mVersion);
    }

    public static final Creator<ServiceMetadata> CREATOR = new Creator<ServiceMetadata>() {
        public ServiceMetadata createFromParcel(Parcel in) {
            return new ServiceMetadata(in);
        }

        public ServiceMetadata[] newArray(int size) {
            return new ServiceMetadata[size];
        }
    };
}
