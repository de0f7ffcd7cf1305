/*
 * Stand-in for the outside ad service (com.google.android.gms.ads), which is not rebuilt here:
 * only the members this app calls. It never has an ad: nothing is loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner view: it keeps its place in the layout and shows nothing.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
