/*
 * ARanger content provider whose creation triggers service discovery. Each startup class declared
 * in its meta-data is run and its services registered as soon as the provider is created.
 */
package com.alibaba.genie.waft.gcs.rpc;

import android.content.Context;
import android.util.Log;

import androidx.annotation.RestrictTo;

import com.taobao.aranger.core.ipc.provider.ARangerProvider;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class GenieServicePublisher extends ARangerProvider {
    private static final String TAG = "GenieServicePublisher";

    public GenieServicePublisher() {
    }

    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            throw new RuntimeException("Context cannot be null");
        } else {
            long startTime = System.currentTimeMillis();
            // discover runs synchronously inside onCreate, and its duration is logged.
            GenieRPCInitializer.getInstance(context).discover();
            Log.d(TAG, "onCreate() called. discover time = " + (System.currentTimeMillis() - startTime));
            return true;
        }
    }
}
