/*
 * Extends the device contract with a selectable device type and a simulation switch with a fixed
 * serial value.
 */
package com.solronix.kamenglib.device;

/**
 * 设备管理类接口
 *
 */

public interface IDeviceManager extends DeviceDelegate {
    /** 模拟数据 */
    String SIMULATION_ICC_ID = "666666666666";

    int getType();

    void setType(int type);

    boolean isSimulation();

    void simulation(boolean simulation);
}
