/*
 * Defines the six calls a process's LocalRouter makes on the shared router: look up a named server
 * binder, publish an event, register a local router or a server, remove a server, and send a
 * generic Bundle request. Stub.onTransact checks the code range and the interface token once, then
 * dispatches. Proxy builds each request with request() and sends it through call(), which handles
 * recycling the parcels. Arguments are written in a fixed order that onTransact reads back in the
 * same order, so any change must be made on both sides.
 */
package com.alibaba.ailabs.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.event.Event;

/**
 * The host's router that every process's LocalRouter talks to, in the shape the aidl tool
 * generates.
 */
public interface IMultiRouter extends IInterface {

    IBinder getServer(String serverName) throws RemoteException;

    void publish(Event event) throws RemoteException;

    void registerLocalRouter(int pid, String packageName, IBinder localRouter, Bundle extra) throws RemoteException;

    void registerRemoteServer(String serverName, IBinder binder, Bundle info) throws RemoteException;

    void unregisterRemoteServer(String serverName) throws RemoteException;

    Bundle onCommu(int method, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IMultiRouter {
        private static final String DESCRIPTOR = "com.alibaba.ailabs.ipc.IMultiRouter";
        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION; the range check in onTransact
         * relies on getServer being the lowest and onCommu the highest.
         */
        static final int TRANSACTION_getServer = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_publish = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerLocalRouter = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerRemoteServer = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterRemoteServer = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onCommu = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMultiRouter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMultiRouter) {
                return (IMultiRouter) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the 0/1 flag written by Parcels.writeTyped; a flag of 0 gives null without reading
         * further.
         */
        private static Bundle readBundle(Parcel data) {
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before the range check because INTERFACE_TRANSACTION lies outside that
            // range.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any other code goes to Binder; for example, code 7 (FIRST_CALL_TRANSACTION + 6)
            // never reaches enforceInterface.
            if (code < TRANSACTION_getServer || code > TRANSACTION_onCommu) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check covers all six calls, since every code that reaches this line is in
            // the range.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getServer: {
                    IBinder result = getServer(data.readString());
                    reply.writeNoException();
                    // A null result is sent as a null binder, and Proxy.getServer then returns
                    // null.
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_publish:
                    publish(data.readInt() != 0 ? Event.CREATOR.createFromParcel(data) : null);
                    // break leads to the shared writeNoException below, so these calls reply with
                    // the header only.
                    break;
                case TRANSACTION_registerLocalRouter: {
                    int pid = data.readInt();
                    String packageName = data.readString();
                    IBinder localRouter = data.readStrongBinder();
                    // Reads pid, package name, binder and then the flagged Bundle, the order in
                    // which Proxy.registerLocalRouter writes them.
                    registerLocalRouter(pid, packageName, localRouter, readBundle(data));
                    break;
                }
                case TRANSACTION_registerRemoteServer: {
                    String serverName = data.readString();
                    IBinder binder = data.readStrongBinder();
                    registerRemoteServer(serverName, binder, readBundle(data));
                    break;
                }
                case TRANSACTION_unregisterRemoteServer:
                    unregisterRemoteServer(data.readString());
                    break;
                // Only TRANSACTION_onCommu reaches default, because the range check leaves no
                // other code; it writes its own header and Bundle and returns early.
                default: {
                    int method = data.readInt();
                    Bundle result = onCommu(method, readBundle(data));
                    reply.writeNoException();
                    Parcels.writeTyped(reply, result);
                    return true;
                }
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IMultiRouter {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Each request starts with the interface token that enforceInterface checks.
             */
            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * data is always recycled. The returned reply, already past the exception header, must
             * be recycled by the caller; on failure it is recycled here before the exception is
             * rethrown.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder getServer(String serverName) throws RemoteException {
                Parcel data = request();
                data.writeString(serverName);
                Parcel reply = call(TRANSACTION_getServer, data);
                try {
                    // readStrongBinder gives null when the server wrote null.
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void publish(Event event) throws RemoteException {
                Parcel data = request();
                Parcels.writeTyped(data, event);
                // publish gets nothing back, so its reply is recycled at once; the call still
                // blocks until the host has run publish.
                call(TRANSACTION_publish, data).recycle();
            }

            @Override
            public void registerLocalRouter(int pid, String packageName, IBinder localRouter, Bundle extra) throws RemoteException {
                Parcel data = request();
                data.writeInt(pid);
                data.writeString(packageName);
                data.writeStrongBinder(localRouter);
                // A null extra is sent as flag 0 and reaches registerLocalRouter as null.
                Parcels.writeTyped(data, extra);
                call(TRANSACTION_registerLocalRouter, data).recycle();
            }

            @Override
            public void registerRemoteServer(String serverName, IBinder binder, Bundle info) throws RemoteException {
                Parcel data = request();
                data.writeString(serverName);
                data.writeStrongBinder(binder);
                Parcels.writeTyped(data, info);
                call(TRANSACTION_registerRemoteServer, data).recycle();
            }

            @Override
            public void unregisterRemoteServer(String serverName) throws RemoteException {
                Parcel data = request();
                data.writeString(serverName);
                call(TRANSACTION_unregisterRemoteServer, data).recycle();
            }

            @Override
            public Bundle onCommu(int method, Bundle arg) throws RemoteException {
                Parcel data = request();
                data.writeInt(method);
                Parcels.writeTyped(data, arg);
                Parcel reply = call(TRANSACTION_onCommu, data);
                try {
                    // A flag of 0 means the host returned null; otherwise the Bundle is rebuilt
                    // from the reply.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
