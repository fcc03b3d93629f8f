/*
 * Client-side binder proxy that turns each feature query into a blocking call on a remote service
 * object and decodes the boolean answer. Each method follows the same steps. It obtains request
 * and reply parcels and writes the interface token. It then transacts with a method-specific code
 * and lets readException rethrow any error the service reported. Last, it reads an int, where any
 * nonzero value means true. The codes 1 to 6 must match the TRANSACTION_ constants the Stub's
 * onTransact switches on, and the token must match the descriptor the Stub enforces, or the
 * service side rejects or misroutes the call.
 */
package com.pos.sdk.servicemanager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class IPosServiceManagerService$Stub$Proxy implements IPosServiceManagerService {

    /**
     * Binder handle for the remote object; every call goes out through it, and asBinder hands it
     * back.
     */
    public final IBinder mRemote;

    public IPosServiceManagerService$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "IPosServiceManagerService";
    }

    @Override
    public boolean isSupportCardHotSwapNewKeyEvent() throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("IPosServiceManagerService");
            // Flag 0 makes this a blocking two-way call, so reply already holds the service's
            // answer when transact returns.
            this.mRemote.transact(5, data, reply, 0);
            // Must come before the result int is read, because it rethrows any exception the
            // service wrote in place of the answer.
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    @Override
    public boolean isSupportFeature(String feature) throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("IPosServiceManagerService");
            // The feature name follows the token; the Stub reads it back with readString at the
            // same position, and a null string travels as null.
            data.writeString(feature);
            this.mRemote.transact(6, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    @Override
    public boolean isSupportHwKeypad() throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("IPosServiceManagerService");
            this.mRemote.transact(1, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    @Override
    public boolean isSupportMultiUsersCallback() throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("IPosServiceManagerService");
            this.mRemote.transact(2, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    @Override
    public boolean isSupportSetPrtParamByBatteryLevel() throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("IPosServiceManagerService");
            this.mRemote.transact(3, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }

    @Override
    public boolean isSupportSetPrtParamByBatteryVoltage() throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("IPosServiceManagerService");
            this.mRemote.transact(4, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }
}
