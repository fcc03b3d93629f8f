/*
 * Plain holder for a reminder's name, label, time, enabled flag, interval and count. It has no
 * logic, and its accessors are private, so callers use the public fields or the full constructor.
 */
package com.solronix.kamenglib.entity;

/**
 * 温馨提示信息
 */
public final class Reminder {
    public String name;
    public long time;
    public boolean enabled;

    public String label;
    public int interval;
    public int count;

    public Reminder() {
    }

    /**
     * The parameters take count before interval, though the fields list interval first. For
     * example, Reminder("n", 0, true, "l", 3, 10) sets count to 3 and interval to 10.
     */
    public Reminder(String name, long time, boolean enabled, String label, int count, int interval) {
        this.name = name;
        this.time = time;
        this.enabled = enabled;
        this.label = label;
        this.count = count;
        this.interval = interval;
    }

    private void setCount(int count) {
        this.count = count;
    }

    private void setTime(long time) {
        this.time = time;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean isEnabled() {
        return this.enabled;
    }

    private String getName() {
        return this.name;
    }

    private void setInterval(int interval) {
        this.interval = interval;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private long getTime() {
        return this.time;
    }

    private String getLabel() {
        return this.label;
    }

    private int getCount() {
        return this.count;
    }

    private int getInterval() {
        return interval;
    }
}
