/*
 * Carries an IBinder through Cursor extras: the constructor stores it under a fixed key, and
 * getBinder reads it back from any cursor.
 */
package com.alibaba.ailabs.ipc.bean;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

/**
 * An empty cursor whose extras carry one binder, so a ContentProvider query can hand a binder to
 * another process. The extras stay readable after close.
 */
public class BinderCursor extends MatrixCursor {
    private static final String KEY_BINDER = "binder";

    public BinderCursor(IBinder binder) {
        // One "_id" column and no rows; the cursor exists only to carry its extras.
        super(new String[]{"_id"});
        Bundle extras = new Bundle();
        extras.putBinder(KEY_BINDER, binder);
        setExtras(extras);
    }

    public static IBinder getBinder(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        Bundle extras = cursor.getExtras();
        // Null when the cursor has no extras or no binder under the key.
        return extras != null ? extras.getBinder(KEY_BINDER) : null;
    }
}
