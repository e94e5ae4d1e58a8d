// Stand-in for com.taobao.aranger.utils.IPCUtils of the ARanger library (not on Maven Central):
// only the member the SDK calls.
package com.taobao.aranger.utils;

import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.taobao.aranger.ARanger;

public final class IPCUtils {
    private IPCUtils() {
    }

    /**
     * content://authority of the provider component: the authority PackageManager declares for it,
     * else the component's class name (the authority ARanger's own providers are given).
     */
    public static Uri queryContentAuthorityFromProvider(ComponentName component) {
        String authority = component.getClassName();
        try {
            ProviderInfo info = ARanger.getContext().getPackageManager().getProviderInfo(component, 0);
            if (info != null && info.authority != null) {
                authority = info.authority.split(";")[0];
            }
        } catch (Exception e) {
            // not declared in a manifest this process can see
        }
        return Uri.parse("content://" + authority);
    }
}
