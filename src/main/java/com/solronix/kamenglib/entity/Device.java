package com.solronix.kamenglib.entity;

/**
 * A Bluetooth card reader. id is its MAC address (mac, "00:11:22:33:44:55"); pinned marks the
 * bound (connected) reader, which the device list shows in its own group.
 */
public class Device {
    public String id;
    public String name;
    public String mac;
    public String deviceName;
    public int state;
    public boolean pinned;
}
