/*
 * Contract for a startup class: create receives a Context, and publish returns pairs of interface
 * and service names.
 */
package com.alibaba.genie.waft.gcs.rpc.initializer;

import android.content.Context;
import android.util.Pair;

import java.util.List;

/**
 * A class named in the publisher provider's meta-data; it needs a no-argument constructor.
 */
public interface IGenieServiceStartup {
    void create(Context context);

    /**
     * Pairs of (service API interface name, service name).
     */
    List<Pair<String, String>> publish();
}
