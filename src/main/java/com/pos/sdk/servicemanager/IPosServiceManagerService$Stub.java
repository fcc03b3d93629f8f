/*
 * Service-side half of the binder interface: a concrete subclass supplies the six query methods,
 * and onTransact unpacks each incoming call, runs the matching method and writes the answer. The
 * constructor registers this object under the descriptor, so asInterface, given this same binder
 * in the same process, returns the object itself instead of wrapping it. Each reply is laid out as
 * writeNoException followed by 1 or 0, the order the Proxy reads it back in.
 */
package com.pos.sdk.servicemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IPosServiceManagerService$Stub extends Binder implements IPosServiceManagerService {

    public static final String DESCRIPTOR = "IPosServiceManagerService";
    /**
     * Transaction codes shared with the Proxy, which uses them as literals; changing one here
     * without changing the Proxy sends calls to the wrong method.
     */
    public static final int TRANSACTION_isSupportCardHotSwapNewKeyEvent = 5;
    public static final int TRANSACTION_isSupportFeature = 6;
    public static final int TRANSACTION_isSupportHwKeypad = 1;
    public static final int TRANSACTION_isSupportMultiUsersCallback = 2;
    public static final int TRANSACTION_isSupportSetPrtParamByBatteryLevel = 3;
    public static final int TRANSACTION_isSupportSetPrtParamByBatteryVoltage = 4;


    public IPosServiceManagerService$Stub() {
        this.attachInterface(this, "IPosServiceManagerService");
    }

    /**
     * Returns null for a null binder. A same-process implementation is used directly, with no
     * parceling. A remote binder gets a new Proxy on every call.
     */
    public static IPosServiceManagerService asInterface(IBinder binder) {
        IPosServiceManagerService result = null;
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("IPosServiceManagerService");
        if (localInterface != null && localInterface instanceof IPosServiceManagerService) {
            result = (IPosServiceManagerService) localInterface;
        } else {
            result = new IPosServiceManagerService$Stub$Proxy(binder);
        }

        return result;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
        boolean handled = false;
        boolean supported = false;
        switch (code) {
            // Binder's standard interface-query code: the descriptor is written back without a
            // token check, so a caller can learn the interface name.
            case 1598968902:
                reply.writeString("IPosServiceManagerService");
                handled = true;
                break;
            case 1:
                // Throws a SecurityException if the caller's token differs from the descriptor,
                // before the implementation runs.
                data.enforceInterface("IPosServiceManagerService");
                if (this.isSupportHwKeypad()) {
                    supported = true;
                }

                reply.writeNoException();
                reply.writeInt(supported ? 1 : 0);
                handled = true;
                break;
            case 2:
                data.enforceInterface("IPosServiceManagerService");
                if (this.isSupportMultiUsersCallback()) {
                    supported = true;
                }

                reply.writeNoException();
                reply.writeInt(supported ? 1 : 0);
                handled = true;
                break;
            case 3:
                data.enforceInterface("IPosServiceManagerService");
                if (this.isSupportSetPrtParamByBatteryLevel()) {
                    supported = true;
                }

                reply.writeNoException();
                reply.writeInt(supported ? 1 : 0);
                handled = true;
                break;
            case 4:
                data.enforceInterface("IPosServiceManagerService");
                if (this.isSupportSetPrtParamByBatteryVoltage()) {
                    supported = true;
                }

                reply.writeNoException();
                reply.writeInt(supported ? 1 : 0);
                handled = true;
                break;
            case 5:
                data.enforceInterface("IPosServiceManagerService");
                if (this.isSupportCardHotSwapNewKeyEvent()) {
                    supported = true;
                }

                reply.writeNoException();
                reply.writeInt(supported ? 1 : 0);
                handled = true;
                break;
            case 6:
                data.enforceInterface("IPosServiceManagerService");
                // The feature string is read right after the token, matching the order in which
                // the Proxy wrote it.
                if (this.isSupportFeature(data.readString())) {
                    supported = true;
                }

                reply.writeNoException();
                reply.writeInt(supported ? 1 : 0);
                handled = true;
                break;
            default:
                // Unknown codes go to Binder's default handling, which decides whether the call
                // counts as handled.
                handled = super.onTransact(code, data, reply, flag);
        }

        return handled;
    }
}
