/*
 * Shows details for one installed package, named by the "DetailAPK" extra: its icon, label,
 * version name and package name, with cards to launch it, uninstall it, or open its store page.
 * The "listTitle" extra decides whether the launch and uninstall cards are visible. After filling
 * the views, onCreate starts an UpdateChecker with the installed version name. The checker answers
 * through the UpdateCheckerResult callbacks, each of which sets the update card's two texts, its
 * enabled state and its background colour. Uninstall goes through startActivityForResult, and
 * onActivityResult closes this screen once removal succeeded.
 */
package com.daltato.android.softwareupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltato.android.softwareupdate.rampo.updatechecker.UpdateChecker;
import com.daltato.android.softwareupdate.rampo.updatechecker.UpdateCheckerResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppActivity extends Activity implements UpdateCheckerResult {
    ImageView ib_back, icon;
    TextView name, version, apk, updateMain, updateSubMain;
    CardView googleplay, start, uninstall, update;
    String appDetail;
    String listTitle;
    String dateAds;
    PackageInfo info;
    PackageManager manager;
    FrameLayout frameLayout;
    UpdateChecker checker;
    private InterstitialAd mInterstitialAd;
    /**
     * Ties the uninstall intent to its answer in onActivityResult; the switch there ignores any
     * other request code.
     */
    private static final int UNINSTALL_REQUEST_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        // The banner is built in code and added to the adView placeholder, so the layout itself
        // holds no ad view.
        AdView adViewBanner = new AdView(this);
        adViewBanner.setAdSize(AdSize.SMART_BANNER);

        adViewBanner.setAdUnitId(getString(R.string.admob_bnr));
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.adView);
        layout.addView(adViewBanner);


        // instantiate an ad request object
        AdRequest request = new AdRequest.Builder().build();

        adViewBanner.loadAd(request);
        icon = (ImageView) findViewById(R.id.app_icon);
        name = (TextView) findViewById(R.id.app_name);
        version = (TextView) findViewById(R.id.app_version);
        apk = (TextView) findViewById(R.id.app_apk);
        updateMain = (TextView) findViewById(R.id.updateMain);
        updateSubMain = (TextView) findViewById(R.id.updateSubMain);
        googleplay = (CardView) findViewById(R.id.id_card);
        googleplay.setEnabled(false);
        start = (CardView) findViewById(R.id.start_card);
        update = (CardView) findViewById(R.id.update_card);
        uninstall = (CardView) findViewById(R.id.uninstall_card);
        ib_back = (ImageView) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new BackClickListener());
        dateAds = new SimpleDateFormat("yyyy").format(new Date());

        // Package name of the app shown; every card listener and the update check use it.
        appDetail = getIntent().getStringExtra("DetailAPK");
        listTitle = getIntent().getStringExtra("listTitle");

        // Compared with the titles the list screens send. "System List" hides launch and
        // uninstall; a title matching none of the three leaves both cards as the layout declares
        // them.
        if (listTitle.equals("Application List")) {
            start.setVisibility(View.VISIBLE);
            uninstall.setVisibility(View.VISIBLE);
        } else if (listTitle.equals("System List")) {
            start.setVisibility(View.GONE);
            uninstall.setVisibility(View.GONE);
        } else if (listTitle.equals("Update List")) {
            start.setVisibility(View.VISIBLE);
            uninstall.setVisibility(View.VISIBLE);
        }


        Drawable appIcon = null;


        manager = getPackageManager();
        try {
            // Flags 0 fetch only basic package data, which is enough for versionName and
            // applicationInfo below.
            info = manager.getPackageInfo(appDetail, 0);
        }   catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The package is not installed (any more), so there is nothing to show.
            finish();
            return;
        }


        // A failed icon lookup leaves appIcon null, so the image view is cleared instead of the
        // screen closing.
        try {
            appIcon = getPackageManager().getApplicationIcon(appDetail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        icon.setImageDrawable(appIcon);

        name.setText(info.applicationInfo.loadLabel(getPackageManager()).toString());
        version.setText(info.versionName);
        apk.setText(appDetail);
        googleplay.setOnClickListener(new GooglePlayClickListener());
        start.setOnClickListener(new StartClickListener());
        update.setOnClickListener(new UpdateClickListener());
        uninstall.setOnClickListener(new UninstallClickListener());

        // This activity is both the context and the receiver of results. The required-count setter
        // is called on the class, so the value is not bound to this checker instance.
        checker = new UpdateChecker(this, this);
        UpdateChecker.setSuccessfulChecksRequired(2);
        // The check compares against the installed versionName; its outcome comes back later
        // through one of the callbacks below, not as a return value.
        checker.start(info.versionName, appDetail);


    }

    /**
     * A newer version was found: the card shows it, becomes clickable, and gets red text on a
     * green background. The url argument is not used; the click listener builds its own store
     * link.
     */
    @Override
    public void foundUpdateAndShowIt(String newVersion, String url) {
        updateMain.setText("Click to Update");
        updateSubMain.setText("Version Update: " + newVersion);
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        // getColor(int, Theme) exists only from API 23 (M); older devices use the single-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * Produces exactly the same card state as foundUpdateAndShowIt, so the UI does not distinguish
     * the two outcomes.
     */
    @Override
    public void foundUpdateAndDontShowIt(String newVersion, String url) {
        updateMain.setText("Click to Update");
        updateSubMain.setText("Version Update: " + newVersion);
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * Up to date: the latest published version is shown and the card is disabled on gray.
     */
    @Override
    public void returnUpToDate(String lastVersion, String appUrl) {
        updateMain.setText("No Update");
        updateSubMain.setText("Last Version: " + lastVersion);
        update.setEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * This and the next three callbacks share the same gray, disabled card and differ only in the
     * sub-line text.
     */
    @Override
    public void returnMultipleApksPublished() {
        updateMain.setText("No Update");
        updateSubMain.setText("Error");
        update.setEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnNetworkError() {
        updateMain.setText("No Update");
        updateSubMain.setText("Network Error");
        update.setEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnAppUnpublished() {
        updateMain.setText("No Update");
        updateSubMain.setText("App unpublished");
        update.setEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnStoreError() {
        updateMain.setText("No Update");
        updateSubMain.setText("Store Error");
        update.setEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is delivered only because the uninstall intent sets EXTRA_RETURN_RESULT.
        switch (requestCode) {
            // RESULT_OK means the package was removed, so this screen, which describes it, closes.
            // A cancel only logs.
            case UNINSTALL_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("App", "OK");
                    finish();
                }
                else if (resultCode == Activity.RESULT_CANCELED)
                    Log.i("App", "CANCEL");
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ShowFullAds();
    }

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
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    class VideoCallback extends VideoController.VideoLifecycleCallbacks {
        @Override
        public void onVideoEnd() {
            super.onVideoEnd();
        }
    }

    /**
     * Closes with the slide-right animation, then requests an interstitial, which shows only once
     * it has loaded.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();

            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            ShowFullAds();

        }
    }

    class UninstallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // ACTION_UNINSTALL_PACKAGE needs the "package:" URI form. EXTRA_RETURN_RESULT asks the
            // uninstaller to report back, so onActivityResult receives RESULT_OK or
            // RESULT_CANCELED.
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + appDetail));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
        }
    }

    /**
     * Tries the market: scheme first, handled by an installed store app. If no activity handles
     * it, ActivityNotFoundException triggers the same details page over https in a browser.
     */
    class UpdateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
            }
        }

    }

    /**
     * Same two-step link as UpdateClickListener: market: first, then the https page when no store
     * app handles it.
     */
    class GooglePlayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
            }
        }

    }

    class StartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            try {
                // getLaunchIntentForPackage returns null for a package with no launcher activity.
                // The resulting NullPointerException is caught and printed, so the tap does
                // nothing.
                startActivity(getPackageManager().getLaunchIntentForPackage(appDetail));
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }


        }

    }
}
