/*
 * Process-wide device manager that forwards each device call to a DeviceDelegate chosen by an
 * integer type. getInstance lazily builds one shared instance with double-checked locking. setType
 * swaps the delegate, disconnecting the old one first, and release tears down the delegate and
 * clears the singleton. While no delegate is set, commands do nothing and queries return fixed
 * defaults, though getSerialNumber answers from the simulation flag before looking at the
 * delegate.
 */
package com.solronix.kamenglib.device;

import android.content.Context;

import com.solronix.kamenglib.entity.Device;

/**
 * 设备管理者
 *
 */
public class DeviceManagerImpl implements IDeviceManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads; release sets it back to null.
     */
    public static volatile DeviceManagerImpl instance;

    /** 是否模拟 */
    public boolean simulated = false;
    /** 设备类型委托者 */
    public DeviceDelegate delegate;
    /** 设备类型标记 */
    public int type = 0;
    /** 应用上下文 */
    public Context context;

    /**
     * Keeps only the application context, so holding the manager in a static field does not pin an
     * activity.
     */
    public DeviceManagerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context argument matters only on first creation; later calls return the existing manager
     * and ignore it until release clears the instance.
     */
    public static DeviceManagerImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceManagerImpl.class) {
                if (instance == null) {
                    instance = new DeviceManagerImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设备类型委托者
     * @param type 设备类型
     */
    private DeviceDelegate createDelegate(int type) {
        // Types 0, 1 and any unknown value give no delegate; only 2 creates a CardReaderManager
        // bound to the application context.
        switch (type) {
            case 0:
            case 1:
                return null;
            case 2:
                return new CardReaderManager(context);
        }
        return null;
    }

    @Override
    public final boolean isEnabled() {
        // With no delegate this reports enabled, while isConnected, isReady, isBusy, isOpened and
        // isError report false.
        return delegate != null ? delegate.isEnabled() : true;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isSimulation() {
        return simulated;
    }

    @Override
    public void simulation(boolean simulation) {
        this.simulated = simulation;
    }

    @Override
    public void setType(int type) {
        // Setting the current type again does nothing, so for example setType(2) twice builds only
        // one CardReaderManager; the field starts at 0, so setType(0) on a new manager keeps the
        // delegate null.
        if (this.type != type) {
            // The old delegate is disconnected but not released, and nothing registered on it is
            // copied to the new one, so listeners and info must be set again after a switch.
            if (delegate != null) {
                delegate.disconnect();
            }
            this.delegate = createDelegate(type);
            this.type = type;
        }
    }

    @Override
    public final void setStatusListener(StatusListener listener) {
        // Listener calls made before setType picks a delegate are dropped, not queued.
        if (delegate != null) {
            delegate.setStatusListener(listener);
        }
    }

    @Override
    public final void addStatusListener(StatusListener listener) {
        if (delegate != null) {
            delegate.addStatusListener(listener);
        }
    }

    @Override
    public final void setIdCardListener(IdCardListener listener) {
        if (delegate != null) {
            delegate.setIdCardListener(listener);
        }
    }

    @Override
    public final void setInfo(Device info) {
        // Info given while no delegate exists is discarded rather than kept for a later setType.
        if (delegate != null) {
            delegate.setInfo(info);
        }
    }

    @Override
    public final void reset() {
        if (delegate != null) {
            delegate.reset();
        }
    }

    @Override
    public final Device getInfo() {
        return delegate != null ? delegate.getInfo() : null;
    }

    @Override
    public final void removeStatusListener(StatusListener listener) {
        if (delegate != null) {
            delegate.removeStatusListener(listener);
        }
    }

    /**
     * Clears the delegate, context and static instance, so the next getInstance builds a new
     * manager; this object keeps its type and simulated flag but has no delegate.
     */
    @Override
    public final void release() {
        if (delegate != null) {
            delegate.release();
        }
        delegate = null;
        context = null;
        instance = null;
    }

    @Override
    public final void initialize() {
        if (delegate != null) {
            delegate.initialize();
        }
    }

    @Override
    public final void disconnect() {
        if (delegate != null) {
            delegate.disconnect();
        }
    }

    @Override
    public final boolean isConnected() {
        return delegate != null ? delegate.isConnected() : false;
    }

    @Override
    public final boolean isReady() {
        return delegate != null ? delegate.isReady() : false;
    }

    @Override
    public final boolean isBusy() {
        return delegate != null ? delegate.isBusy() : false;
    }

    @Override
    public final boolean isOpened() {
        return delegate != null ? delegate.isOpened() : false;
    }

    @Override
    public final boolean isError() {
        return delegate != null ? delegate.isError() : false;
    }

    @Override
    public final int checkIdCard(String sName, String sId) {
        // Without a delegate the ID check returns STATUS_2 and touches no hardware.
        return delegate != null ? delegate.checkIdCard(sName, sId) : DeviceDelegate.STATUS_2;
    }

    @Override
    public final String getVersion() {
        return delegate != null ? delegate.getVersion() : null;
    }

    @Override
    public final String getSerialNumber() {
        // Simulation takes precedence: when simulated is true the fixed SIMULATION_ICC_ID is
        // returned even if a delegate exists, and the delegate is not called.
        if (simulated) {
            return SIMULATION_ICC_ID;
        }
        return delegate != null ? delegate.getSerialNumber() : null;
    }

    @Override
    public final String[] getDeviceList() {
        // Returns null, not an empty array, when no delegate is set, so callers must check for
        // null.
        return delegate != null ? delegate.getDeviceList() : null;
    }

    @Override
    public final String getModel() {
        return delegate != null ? delegate.getModel() : null;
    }

}
