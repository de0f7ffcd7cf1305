/*
 * Shows a screen that either closes or forwards a list of package names to ListUpdateActivity,
 * depending on whether the list received in the "PkListUpdate" extra is empty. The Done text and
 * the back image both read that same list and take the same branch on its size. The back image,
 * the system back key and ShowFullAds are the only paths that request an interstitial ad. Each
 * request builds a fresh ad object, and the ad is shown only from its onAdLoaded callback, never
 * in the same call.
 */
package com.daltato.android.softwareupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdsActivity extends Activity {
    LinearLayout layoutAds;
    TextView doneBtn;
    ImageView ib_back;
    /**
     * Package names received under "PkListUpdate"; both click listeners test its size, and a
     * non-empty list is passed on unchanged under the same key.
     */
    ArrayList<String> updateListPK;
    String dateAds;
    FrameLayout frameLayout;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_view);

        dateAds = new SimpleDateFormat("yyyy").format(new Date());

        updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");

        layoutAds = (LinearLayout) findViewById(R.id.ads_layout2);
        doneBtn = (TextView) findViewById(R.id.clean_up_tv_done);
        doneBtn.setOnClickListener(new DoneClickListener());
        ib_back = (ImageView) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new BackClickListener());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ShowFullAds();
    }

    /**
     * Each call replaces mInterstitialAd with a new instance, so only the latest request's ad is
     * shown. The listener is what calls showInterstitial, so display waits for loading to finish
     * instead of happening here.
     */
    public void ShowFullAds() {
        //interstitial ads code
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_int));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }


    private void showInterstitial() {
        // Guards show(), which is only valid once the ad has loaded.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * With an empty list the screen just closes; otherwise the list is handed to
     * ListUpdateActivity before this activity finishes, so back from there does not return here.
     */
    class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (updateListPK.size() == 0) {
                finish();

                // Called after finish so the closing uses the slide-right pair of animations.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

            } else {
                Intent intent = new Intent(AdsActivity.this, ListUpdateActivity.class);
                intent.putStringArrayListExtra("PkListUpdate", updateListPK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        }
    }

    /**
     * Same branching as DoneClickListener, except that the forwarding branch also requests an
     * interstitial; the empty-list branch does not.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (updateListPK.size() == 0) {
                finish();

                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

            } else {
                Intent intent = new Intent(AdsActivity.this, ListUpdateActivity.class);
                intent.putStringArrayListExtra("PkListUpdate", updateListPK);
                startActivity(intent);
                finish();
                ShowFullAds();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        }
    }
}
