/*
 * Process-wide facade over the binder service registered as com.pos.service.servicemanager,
 * exposing its feature queries as plain booleans. Every query looks the service up afresh,
 * converts the binder with the Stub's asInterface, and calls the matching remote method. A missing
 * service and a RemoteException both yield false, so callers cannot tell an unsupported feature
 * from an unreachable service.
 */
package com.pos.sdk.servicemanager;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.PosConstants;
import com.pos.sdk.utils.PosUtils;

public class PosServiceManager {

    public static final String TAG = "PosServiceManager";
    public static final boolean DEBUG;
    /**
     * Created once in the static block when the class loads; getDefault always returns this
     * instance, though the public constructor still lets others be built.
     */
    public static PosServiceManager mInstance;

    static {
        DEBUG = PosConstants.DEBUG;
        mInstance = new PosServiceManager();
    }

    public PosServiceManager() {
        PosUtils.checkVersion("PosServiceManager");
    }

    public static PosServiceManager getDefault() {
        return mInstance;
    }

    private IPosServiceManagerService getService() {
        // No binder is cached, so each query uses whatever is registered at that moment.
        // ServiceManager.getService gives null when nothing is registered, asInterface then gives
        // null, and the callers report false.
        return IPosServiceManagerService$Stub.asInterface(ServiceManager.getService("com.pos.service.servicemanager"));
    }

    public boolean isSupportCardHotSwapNewKeyEvent() {
        boolean result = false;

        try {
            IPosServiceManagerService service = this.getService();
            if (service != null) {
                result = service.isSupportCardHotSwapNewKeyEvent();
            }
        } catch (RemoteException e) {
            // The error is only printed, and result keeps its false default.
            e.printStackTrace();
        }

        return result;
    }

    public boolean isSupportFeature(String feature) {
        boolean result = false;

        try {
            IPosServiceManagerService service = this.getService();
            if (service != null) {
                result = service.isSupportFeature(feature);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isSupportHwKeypad() {
        boolean result = false;

        try {
            IPosServiceManagerService service = this.getService();
            if (service != null) {
                result = service.isSupportHwKeypad();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isSupportMultiUsersCallback() {
        boolean result = false;

        try {
            IPosServiceManagerService service = this.getService();
            if (service != null) {
                result = service.isSupportMultiUsersCallback();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isSupportSetPrtParamByBatteryLevel() {
        boolean result = false;

        try {
            IPosServiceManagerService service = this.getService();
            if (service != null) {
                result = service.isSupportSetPrtParamByBatteryLevel();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isSupportSetPrtParamByBatteryVoltage() {
        boolean result = false;

        try {
            IPosServiceManagerService service = this.getService();
            if (service != null) {
                result = service.isSupportSetPrtParamByBatteryVoltage();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
}
