/*
 * Stand-in for the outside ad service (com.google.android.gms.ads), which is not rebuilt here:
 * only the members this app calls. It never has an ad: nothing is loaded or shown.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
