/*
 * Defines a two-call Binder interface that carries an int method code and an optional Bundle each
 * way. Stub receives parcels on the serving side and unpacks them into getVersion and onCommu.
 * Proxy packs the same layout on the calling side, and asInterface chooses between the in-process
 * object and a Proxy. Both sides must agree on DESCRIPTOR, the transaction numbers and the order
 * of fields in each Parcel. Remote calls arrive on binder threads, so implementations may run
 * concurrently.
 */
package com.alibaba.ailabs.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Bundle RPC between a CommuClient and a CommuSvr, in the shape the aidl tool generates.
 */
public interface ICommu extends IInterface {

    int getVersion() throws RemoteException;

    Bundle onCommu(int method, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements ICommu {
        /**
         * enforceInterface compares the caller's token with this string, so both processes must
         * carry the same value.
         */
        private static final String DESCRIPTOR = "com.alibaba.ailabs.ipc.ICommu";
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onCommu = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Lets queryLocalInterface return this object, which is how asInterface recognises a
            // caller in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommu asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICommu) {
                return (ICommu) iin;
            }
            // The binder belongs to another process, so calls go through Parcels and may throw
            // RemoteException.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getVersion();
                    // Written before the result because Proxy calls readException before it reads
                    // the int or the Bundle.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_onCommu: {
                    data.enforceInterface(DESCRIPTOR);
                    int method = data.readInt();
                    // A flag of 0 means a null Bundle, matching Parcels.writeTyped on the Proxy
                    // side.
                    Bundle arg = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle result = onCommu(method, arg);
                    reply.writeNoException();
                    Parcels.writeTyped(reply, result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICommu {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so reply holds the answer when transact
                    // returns.
                    mRemote.transact(TRANSACTION_getVersion, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Runs on every path and returns both parcels to the pool, even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle onCommu(int method, Bundle arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(method);
                    Parcels.writeTyped(data, arg);
                    mRemote.transact(TRANSACTION_onCommu, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
