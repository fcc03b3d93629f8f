package com.solronix.open.sales.utils;

/**
 * 防止重复点击的切面. Its advice is already woven into the listeners' $N classes, which read and
 * write the shared last-click time through these static members.
 */
public class FilterOnClickEvent {

    /**
     * Clicks closer than this many milliseconds to the last accepted click are dropped.
     */
    private static final long CLICK_INTERVAL = 500;

    private static final FilterOnClickEvent INSTANCE = new FilterOnClickEvent();

    /**
     * Starts one interval before zero, so the first click on a freshly booted clock passes.
     */
    private static long lastClickTime = -CLICK_INTERVAL;

    public static FilterOnClickEvent aspectOf() {
        return INSTANCE;
    }

    public static long getLastClickTime() {
        return lastClickTime;
    }

    public static void setLastClickTime(long time) {
        lastClickTime = time;
    }

    public static long getClickInterval() {
        return CLICK_INTERVAL;
    }

    /**
     * Forgets the last click, so the next screen's first click is never filtered.
     */
    public static void reset() {
        lastClickTime = -CLICK_INTERVAL;
    }
}
