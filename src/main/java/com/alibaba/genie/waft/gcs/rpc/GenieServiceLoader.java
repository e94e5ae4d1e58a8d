/*
 * Resolves a Java service running in another process. It checks that the user is unlocked, makes
 * sure the registry proxy from ServiceCollectorHolder is connected, and asks it for the
 * ServiceMetadata registered under the requested class name. It then builds an ARanger proxy for
 * the named service on the provider given by that metadata. Every failure is logged and yields
 * null.
 */
package com.alibaba.genie.waft.gcs.rpc;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.genie.waft.gcs.registry.api.IServiceCollector;
import com.alibaba.genie.waft.gcs.registry.api.ServiceMetadata;
import com.taobao.aranger.ARanger;
import com.taobao.aranger.exception.IPCException;

@Keep
public class GenieServiceLoader {
    private static final String TAG = "GenieServiceLoader";


    private GenieServiceLoader(){}


    @SuppressLint("NewApi")
    private static boolean checkUserUnlockedState(Context context) {
        boolean isUserUnlocked = true;
        try {
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (um != null && !um.isUserUnlocked()) {
                isUserUnlocked = false;
            }
        } catch (Throwable e) {
            // 无法判断解锁状态时按未解锁处理
            isUserUnlocked = false;
        }
        return isUserUnlocked;
    }


    /**
     * Same as load(clazz, false), so ARanger.create is used instead of createSingleton.
     */
    @Nullable
    public static <T> T load(@NonNull Class<T> clazz) {
        return load(clazz, false);
    }


    /**
     * 以默认参数调用 create 或 createSingleton 方法获取远程进程的 Java 服务实体.
     *
     * @param clazz 目标 Class
     * @param singleton 是否使用单例的方式调用
     * @return 远程服务实体，获取失败时为 null
     * @param <T> 目标类
     */
    @Nullable
    public static <T> T load(@NonNull Class<T> clazz, boolean singleton) {
        // 用户未解锁时不进行远程调用
        if (!checkUserUnlockedState(ARanger.getContext())) {
            Log.e(TAG,"load: IServiceCollector is null. reason: userUnlocked");
            return null;
        }


        // 1. 重连
        if (!ServiceCollectorHolder.isConnect()) {
            // isConnect also probes the registry provider, so a dead connection is rebuilt here
            // before use.
            ServiceCollectorHolder.connect();
        }
        IServiceCollector collector;

        if ((collector = ServiceCollectorHolder.get()) == null) {
            Log.e(TAG,"load: IServiceCollector is null");
            return null;
        }

        final String targetClazzName = clazz.getName();
        ServiceMetadata serviceMetadata;
        try {
            // The lookup key is the fully qualified name of clazz.
            serviceMetadata = collector.find(targetClazzName);
        } catch (IPCException e) {
            // 服务已经中断
            Log.e(TAG, "load:  targetClazzName = " + targetClazzName + " serviceMetadata is null", e);
            // Dropping the proxy makes the next isConnect report false, so the following load
            // reconnects.
            ServiceCollectorHolder.clear(); // 释放
            return null;
        }
        if (serviceMetadata == null) {
            Log.d(TAG, "load:  targetClazzName = " + targetClazzName + " serviceMetadata is nul");
            return null;
        }
        // 2. 找到地址后开始 ARanger.createSingleton
        final ComponentName targetComponentName = new ComponentName(serviceMetadata.getPkg(), serviceMetadata.getHostProvider());
        T instance = null;
        // Creation errors are only logged, leaving instance null.
        if (singleton) {
            try {
                instance = ARanger.createSingleton(targetComponentName, serviceMetadata.getServiceName(), clazz);
            } catch (IPCException e) {
                Log.e(TAG, "load: createSingleton() error. targetComponentName + " + targetComponentName + " , clazz = " + clazz.getName());
            }
        } else {
            try {
                instance = ARanger.create(targetComponentName, serviceMetadata.getServiceName(), clazz);
            } catch (IPCException e) {
                Log.e(TAG, "load: create() error. targetComponentName + " + targetComponentName + " , clazz = " + clazz.getName());
            }
        }

        return instance;
    }
}
