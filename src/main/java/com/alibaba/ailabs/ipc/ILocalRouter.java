/*
 * Defines the four calls a LocalRouter accepts from the router it is connected to: the router's
 * binder, events, the removal of a named server and generic Bundle requests. Stub unpacks incoming
 * parcels into these methods. Proxy packs them through one request/call pair that writes the
 * interface token and checks the reply. The void methods still wait for a reply, because transact
 * is called with flags 0 and the caller blocks until the exception header arrives.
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
 * Calls from the multi router (host process) into one process's LocalRouter, in the shape the aidl
 * tool generates.
 */
public interface ILocalRouter extends IInterface {

    void onConnMultiRouter(IBinder multiRouter) throws RemoteException;

    void onEvent(Event event) throws RemoteException;

    void onUnregisterRemoteServer(String serverName) throws RemoteException;

    Bundle onCommu(int id, Bundle param) throws RemoteException;

    abstract class Stub extends Binder implements ILocalRouter {
        private static final String DESCRIPTOR = "com.alibaba.ailabs.ipc.ILocalRouter";
        /**
         * Numbering is positional, so Stub and Proxy must use the same constant for each method.
         */
        static final int TRANSACTION_onConnMultiRouter = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onUnregisterRemoteServer = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onCommu = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILocalRouter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILocalRouter) {
                return (ILocalRouter) iin;
            }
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
                case TRANSACTION_onConnMultiRouter:
                    data.enforceInterface(DESCRIPTOR);
                    onConnMultiRouter(data.readStrongBinder());
                    // Void calls write only the exception header, and the Proxy reads nothing
                    // after it.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // The Event arrives behind the same 0/1 flag, so Event.CREATOR must read
                    // exactly what the Event's writeToParcel wrote.
                    onEvent(data.readInt() != 0 ? Event.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onUnregisterRemoteServer:
                    data.enforceInterface(DESCRIPTOR);
                    onUnregisterRemoteServer(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCommu: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    // The id is read before the Bundle because Proxy.onCommu writes them in that
                    // order.
                    Bundle result = onCommu(id, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    Parcels.writeTyped(reply, result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILocalRouter {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends data and returns the reply positioned after the exception header. data is
             * always recycled here; reply is recycled only on failure, so after a success the
             * caller owns it and must recycle it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    // Rethrows after recycling, so an exception the server wrote reaches the
                    // caller as readException raised it.
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Returns a fresh Parcel with the interface token already written; ownership passes to
             * call, which recycles it.
             */
            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onConnMultiRouter(IBinder multiRouter) throws RemoteException {
                Parcel data = request();
                // A null binder is written as null and comes back as null from readStrongBinder.
                data.writeStrongBinder(multiRouter);
                // The reply carries nothing past the header, so it is recycled at once.
                call(TRANSACTION_onConnMultiRouter, data).recycle();
            }

            @Override
            public void onEvent(Event event) throws RemoteException {
                Parcel data = request();
                Parcels.writeTyped(data, event);
                call(TRANSACTION_onEvent, data).recycle();
            }

            @Override
            public void onUnregisterRemoteServer(String serverName) throws RemoteException {
                Parcel data = request();
                data.writeString(serverName);
                call(TRANSACTION_onUnregisterRemoteServer, data).recycle();
            }

            @Override
            public Bundle onCommu(int id, Bundle param) throws RemoteException {
                Parcel data = request();
                data.writeInt(id);
                Parcels.writeTyped(data, param);
                Parcel reply = call(TRANSACTION_onCommu, data);
                try {
                    // Mirrors Parcels.writeTyped: a flag of 0 returns null without reading the
                    // rest of the reply.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Recycles the reply that call left to this method, even when reading the
                    // Bundle throws.
                    reply.recycle();
                }
            }
        }
    }
}
