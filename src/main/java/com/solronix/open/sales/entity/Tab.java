package com.solronix.open.sales.entity;

/**
 * One tab of the home screen: the fragment tag, the fragment class and its title.
 */
public class Tab {
    public String tag;
    public Class clazz;
    public int titleRes;

    public Tab(String tag, Class clazz, int titleRes) {
        this.tag = tag;
        this.clazz = clazz;
        this.titleRes = titleRes;
    }
}
