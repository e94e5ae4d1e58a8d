// Stand-in for com.taobao.aranger.core.ipc.provider.ARangerProvider of the ARanger library (not on
// Maven Central): the provider through which a host app serves its ARanger services. As in ARanger,
// a service name is the implementation's class name; the host makes it with its no-argument
// constructor, once per provider for createSingleton.
package com.taobao.aranger.core.ipc.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.taobao.aranger.exception.IPCException;

import java.util.HashMap;
import java.util.Map;

public class ARangerProvider extends ContentProvider {
    private final Map<String, Object> mSingletons = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    public synchronized Object getService(String serviceName, boolean singleton) throws IPCException {
        Object service = singleton ? mSingletons.get(serviceName) : null;
        if (service == null) {
            try {
                service = Class.forName(serviceName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new IPCException("no service " + serviceName + ": " + e);
            }
            if (singleton) {
                mSingletons.put(serviceName, service);
            }
        }
        return service;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
