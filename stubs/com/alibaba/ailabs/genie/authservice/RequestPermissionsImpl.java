// Stand-in for the device smart-app's authorisation service (ARanger service
// com.alibaba.ailabs.genie.authservice.RequestPermissionsImpl), which cannot be had here. On the
// device the user is asked to grant the requested permissions; here the answer is the setting
// userRefuses (false: the user grants). A grant gives a fresh access token and is remembered per
// app, which the cloud request then reports.
package com.alibaba.ailabs.genie.authservice;

import com.alibaba.ailabs.genie.authservice.api.AuthProtocolParameters;
import com.alibaba.ailabs.genie.authservice.api.AuthResponse;
import com.alibaba.ailabs.genie.authservice.api.ICloudRequestPermissionListener;
import com.alibaba.ailabs.genie.authservice.api.IRequestPermissionListener;
import com.alibaba.ailabs.genie.authservice.api.IRequestPermissions;
import com.alibaba.ailabs.genie.authservice.api.ProxyModel;
import com.taobao.aranger.exception.IPCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RequestPermissionsImpl implements IRequestPermissions {
    /** The simulated user's answer to every permission dialog. */
    public static volatile boolean userRefuses;
    private static final Map<String, List<String>> sGranted = new HashMap<>();

    @Override
    public void requestPermissions(AuthProtocolParameters params, IRequestPermissionListener listener) {
        List<String> asked = params.getPermissions() != null ? params.getPermissions() : new ArrayList<>();
        AuthResponse response;
        if (asked.isEmpty()) {
            response = new AuthResponse(false, "no permission requested", "PARAM_ERROR", null);
        } else if (userRefuses) {
            response = new AuthResponse(false, "user refused", "USER_REJECT",
                    new AuthResponse.AuthResponseData(null, new ArrayList<>(), asked));
        } else {
            synchronized (sGranted) {
                sGranted.put(key(params.getGenieAppType(), params.getGenieAppIdentifier()), new ArrayList<>(asked));
            }
            response = new AuthResponse(true, null, null,
                    new AuthResponse.AuthResponseData(UUID.randomUUID().toString(), asked, new ArrayList<>()));
        }
        if (listener != null) {
            try {
                listener.authServiceResponse(response);
            } catch (IPCException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cloudRquestPermissions(String genieAppType, String genieAppIdentifier, ICloudRequestPermissionListener listener) {
        List<String> granted;
        synchronized (sGranted) {
            granted = sGranted.get(key(genieAppType, genieAppIdentifier));
        }
        ProxyModel model = granted != null
                ? new ProxyModel(true, null, null, UUID.randomUUID().toString(), granted)
                : new ProxyModel(false, "not authorised", "NO_AUTH", UUID.randomUUID().toString(), new ArrayList<>());
        if (listener != null) {
            try {
                listener.cloudAuthServiceResponse(model);
            } catch (IPCException e) {
                e.printStackTrace();
            }
        }
    }

    private static String key(String type, String id) {
        return type + "/" + id;
    }
}
