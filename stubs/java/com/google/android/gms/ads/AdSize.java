/*
 * Stand-in for the outside ad service (com.google.android.gms.ads), which is not rebuilt here:
 * only the members this app calls. It never has an ad: nothing is loaded or shown.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
