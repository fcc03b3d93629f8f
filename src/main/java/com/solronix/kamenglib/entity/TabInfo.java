package com.solronix.kamenglib.entity;

import android.support.v4.app.Fragment;

/**
 * One tab of a tab screen: its id (its position), the fragment tag, the fragment class and its
 * title.
 */
public class TabInfo {
    public final int id;
    public final String tag;
    public final Class<? extends Fragment> fragmentClass;
    public final String title;

    public TabInfo(int id, String tag, Class<? extends Fragment> fragmentClass, String title) {
        this.id = id;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.title = title;
    }
}
