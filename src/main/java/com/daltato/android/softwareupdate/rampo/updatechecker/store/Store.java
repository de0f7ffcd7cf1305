/*
 * Holds an integer code per instance, with shared constants for codes 0 and 1.
 */
package com.daltato.android.softwareupdate.rampo.updatechecker.store;

/**
 * Supported stores.
 * <p/>
 */

public class Store {

    public static final Store GOOGLE_PLAY = new Store(0);
    public static final Store AMAZON = new Store(1);
    int mStore;

    public Store(int store) {
        mStore = store;
    }
}
