/*
 * Stand-in for the outside ad service (com.google.android.gms.ads), which is not rebuilt here:
 * only the members this app calls. It never has an ad: nothing is loaded or shown.
 */
package com.google.android.gms.ads;

/**
 * Ad events. The stand-in never loads an ad, so onAdLoaded is never called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
