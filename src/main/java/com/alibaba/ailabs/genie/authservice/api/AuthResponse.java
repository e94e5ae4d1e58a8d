/*
 * Result of a local permission request, delivered through
 * IRequestPermissionListener.authServiceResponse. The outer object carries a success flag, an
 * error message and an error code. The nested AuthResponseData carries an access token, the
 * granted permissions and the unauthorized ones. Each class writes its fields to a Parcel in a
 * fixed order that its Parcel constructor reads back, so field order must stay matched.
 */
package com.alibaba.ailabs.genie.authservice.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuthResponse implements Parcelable {
    private boolean success;
    private String errorMsg;
    private String errorCode;
    private AuthResponseData data;

    public AuthResponse() {
    }

    public AuthResponse(boolean success, String errorMsg, String errorCode, AuthResponseData data) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.data = data;
    }

    public AuthResponse(Parcel in) {
        // The boolean travels as one byte; 1 is written for true, and any nonzero byte reads back
        // as true.
        success = in.readByte() != 0;
        errorMsg = in.readString();
        errorCode = in.readString();
        // Uses AuthResponseData's class loader so the Parcel can find its CREATOR; null data
        // written by writeParcelable comes back as null.
        data = in.readParcelable(AuthResponseData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here (flag, message, code, data) must match the Parcel constructor.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(errorMsg);
        dest.writeString(errorCode);
        // The flags are forwarded so the nested object is written under the same write flags.
        dest.writeParcelable(data, flags);
    }

    public static final Creator<AuthResponse> CREATOR = new Creator<AuthResponse>() {
        @Override
        public AuthResponse createFromParcel(Parcel in) {
            return new AuthResponse(in);
        }

        @Override
        public AuthResponse[] newArray(int size) {
            return new AuthResponse[size];
        }
    };

    public AuthResponseData getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(AuthResponseData data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "AuthResponse{" +
                "success=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Payload of a response: the token and two permission lists, parcelled as a string followed by
     * two string lists.
     */
    public static class AuthResponseData implements Parcelable {
        private String apiAccessToken;
        private List<String> grantedPermissions;
        private List<String> unauthorized;

        public AuthResponseData() {
        }

        public AuthResponseData(String apiAccessToken, List<String> grantedPermissions, List<String> unauthorized) {
            this.apiAccessToken = apiAccessToken;
            this.grantedPermissions = grantedPermissions;
            this.unauthorized = unauthorized;
        }

        /**
         * Reads the token, the granted list and the unauthorized list in the order writeToParcel
         * writes them.
         */
        public AuthResponseData(Parcel in) {
            apiAccessToken = in.readString();
            grantedPermissions = in.createStringArrayList();
            unauthorized = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(apiAccessToken);
            dest.writeStringList(grantedPermissions);
            dest.writeStringList(unauthorized);
        }

        /**
         * Lets readParcelable in AuthResponse rebuild the nested data.
         */
        public static final Creator<AuthResponseData> CREATOR = new Creator<AuthResponseData>() {
            @Override
            public AuthResponseData createFromParcel(Parcel in) {
                return new AuthResponseData(in);
            }

            @Override
            public AuthResponseData[] newArray(int size) {
                return new AuthResponseData[size];
            }
        };

        public String getApiAccessToken() {
            return apiAccessToken;
        }

        public List<String> getGrantedPermissions() {
            return grantedPermissions;
        }

        public List<String> getUnauthorized() {
            return unauthorized;
        }

        public void setApiAccessToken(String apiAccessToken) {
            this.apiAccessToken = apiAccessToken;
        }

        /**
         * Stores the given list reference without copying.
         */
        public void setGrantedPermissions(List<String> grantedPermissions) {
            this.grantedPermissions = grantedPermissions;
        }

        public void setUnauthorized(List<String> unauthorized) {
            this.unauthorized = unauthorized;
        }

        @Override
        public String toString() {
            return "AuthResponseData{" +
                    "apiAccessToken='" + apiAccessToken + '\'' +
                    ", grantedPermissions=" + grantedPermissions +
                    ", unauthorized=" + unauthorized +
                    '}';
        }
    }
}
