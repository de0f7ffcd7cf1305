/*
 * Scans user-installed apps for updates. onCreate counts the non-system packages into sizeList and
 * starts a rudder rotation whose length scales with that count, plus two looping arrow animations.
 * A background thread then starts one UpdateChecker check per labelled user app, one every
 * timeScan ms. Each result comes back through a PackageResult, which sets pkName and forwards to
 * the activity's UpdateCheckerResult methods; these count results and show the name, icon and
 * progress. When the rotation ends, the update list, with duplicates removed, goes to AdsActivity
 * and the activity finishes; stopScan clears shutdown so that the thread starts no further checks.
 */
package com.daltato.android.softwareupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.daltato.android.softwareupdate.rampo.updatechecker.UpdateChecker;
import com.daltato.android.softwareupdate.rampo.updatechecker.UpdateCheckerResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.skyfishjy.library.RippleBackground;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ScanActivity extends Activity implements UpdateCheckerResult {

    String date;
    ImageView icon;
    ImageView iv1,iv2;
    PackageManager manager;
    List<ApplicationInfo> packages;
    List<PackageInfo> packs;
    PackageInfo info;
    Thread thread ;
    String pkName;
    /**
     * botUp and topDown start each other from their end listeners while flag is true, so iv1 and
     * iv2 take turns.
     */
    Animation topDown,botUp;
    /**
     * Both arrow animation listeners read it before chaining to the other animation.
     */
    private boolean flag = true;
    private ImageView im_rudder;
    private CircleProgressBar solid_progress;
    /**
     * onAnimationEnd uses it to drop repeated package names from updatePk before the list is
     * handed on.
     */
    HashSet<String> hashSet= new HashSet<>();
    TextView namePk;
    TextView numUpdate;
    /**
     * Counts results that report no update: up to date, multiple APKs, network error, unpublished
     * and store error.
     */
    int nNoUpdate = 0;
    /**
     * Counts update results, shown on screen as "Update Wait : n".
     */
    int nUpdate = 0;
    /**
     * Checks started so far. The thread increments it, and both progress bars show
     * num*100/sizeList.
     */
    int num = 0;
    TextView stopBtn;
    /**
     * True while the scan may go on. stopScan sets it false from the UI thread, and volatile makes
     * that write visible to the scanning thread.
     */
    volatile boolean shutdown = true;
    /**
     * Number of non-system packages, set once in onCreate; it is the divisor for both progress
     * values.
     */
    int sizeList = 0;
    /**
     * Pause in ms between checks; it is also half of one rudder turn.
     */
    int timeScan=2000;
    private RoundCornerProgressBar progressScan;
    ImageView ib_back;

    /**
     * Package names that have an update, in arrival order; a name can appear more than once.
     */
    List<String> updatePk = new ArrayList<String>();
    RippleBackground rippleBackground;
    /**
     * super.onBackPressed already finishes the activity; stopScan then keeps the thread from
     * starting its next check.
     */
    public void onBackPressed() {
        super.onBackPressed();
        stopScan();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        AdView bnr = new AdView(this);
        bnr.setAdSize(AdSize.SMART_BANNER);
        bnr.setAdUnitId(getString(R.string.admob_bnr));
        RelativeLayout ad = (RelativeLayout) findViewById(R.id.adView);
        ad.addView(bnr);
        AdRequest adRequest = new AdRequest.Builder().build();
        bnr.loadAd(adRequest);

        date = new SimpleDateFormat("yyyy").format(new Date());

        icon = (ImageView) findViewById(R.id.icon_app);
        iv1=(ImageView)findViewById(R.id.iv1);
        iv2=(ImageView)findViewById(R.id.iv2);
        botUp=AnimationUtils.loadAnimation(this, R.anim.bot_up);
        topDown=AnimationUtils.loadAnimation(this, R.anim.top_down);
        progressScan=(RoundCornerProgressBar)findViewById(R.id.progress_bar_scan);
        rippleBackground=(RippleBackground)findViewById(R.id.content);
        rippleBackground.startRippleAnimation();

        im_rudder = (ImageView) findViewById(R.id.im_rudder);
        solid_progress = (CircleProgressBar) findViewById(R.id.solid_progress);
        namePk=(TextView)findViewById(R.id.namePk);
        numUpdate=(TextView)findViewById(R.id.numUpdate);

        stopBtn=(TextView)findViewById(R.id.btn_stop);
        // The stop button and the back arrow act like Back: they stop the thread, close the screen
        // and slide out to the right.
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopScan();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        ib_back=(ImageView)findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopScan();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

            }
        });
        final UpdateChecker checker = new UpdateChecker(this, this);
        manager = getPackageManager();
        packs = manager.getInstalledPackages(0);

        // sizeList counts every non-system package. It must be set before simulateProgress1, which
        // derives the rotation count from it, and before the thread divides by it.
        for (PackageInfo pk : packs) {
            if (pk != null && (pk.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                sizeList++;
                Log.e("pkgMgr", "" + sizeList);

            }
        }

        simulateProgress1();

        // Starts the looping up and down arrow animation on iv1 and iv2.
        onScanStarted();

        // Checks each user app for an update, one every timeScan milliseconds
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Uses the same non-system filter as the count above plus a non-empty label.
                    // So num can finish below sizeList, and the circle can stop below 100.
                    for (PackageInfo pk : packs) {
                        // Stop, the back arrow and Back call stopScan: no further check starts.
                        if (!shutdown) {
                            break;
                        }
                        if (pk != null && (pk.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                            CharSequence appName = pk.applicationInfo.loadLabel(manager);
                            Log.e("pkgMgr",""+appName.length());
                            if (appName != null && appName.toString().length() > 0) {
                                // Each check reports through its own PackageResult, which sets
                                // pkName to the package of that check, even when the result
                                // arrives after the next check has started.
                                new UpdateChecker(ScanActivity.this, new PackageResult(pk.packageName));
                                UpdateChecker.setSuccessfulChecksRequired(2);
                                UpdateChecker.start(pk.versionName,pk.packageName );
                                // Counted only after the check has been started, so the progress
                                // shows packages started, not packages answered.
                                num++;
                                // sizeList is at least 1 here, because this package passed the
                                // same filter. Example: the 3rd of 12 apps gives 300/12 = 25.
                                solid_progress.setProgress((num*100)/sizeList);
                                // Spaces the checks timeScan apart. An interrupt here jumps to the
                                // catch below, which sits outside the loop, so it ends the whole
                                // scan.
                                Thread.sleep(timeScan);
                                Log.e("pkgMgr", pk.packageName);
                            }
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        };
        thread.start();
    }
    private void simulateProgress1() {

        // A full turn around the view's centre, 0.5 relative to itself on both axes.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One turn takes 4000 ms and is repeated sizeList/2 times. With 12 apps that is 7 turns =
        // 28 s against 12 × 2 s = 24 s of checks, so the end of the animation roughly follows the
        // end of the scan.
        anim.setDuration(timeScan*2);
        anim.setInterpolator(new LinearInterpolator());
        // Integer division: with 0 or 1 apps the count is 0, so the rudder makes a single 4000 ms
        // turn before the hand-off.
        anim.setRepeatCount(sizeList/2);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Passing the names through the HashSet drops duplicates but leaves updatePk in
                // the set's iteration order, not the order found. Results that arrive after this
                // point are not included.
                hashSet.addAll(updatePk);
                updatePk.clear();
                updatePk.addAll(hashSet);
                Intent intent = new Intent(ScanActivity.this,AdsActivity.class);
                // updatePk was created as an ArrayList, so the cast holds; the list is sent as the
                // "PkListUpdate" extra.
                intent.putStringArrayListExtra("PkListUpdate", (ArrayList<String>) updatePk);
                startActivity(intent);
                // finish removes the scan from the back stack, so Back from AdsActivity does not
                // return here.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        im_rudder.startAnimation(anim);
    }

    public  void onScanStarted() {
        iv1.startAnimation(botUp);
        topDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
               // Each animation's start shows its own image and hides the other, so one arrow is
               // visible at a time.
               iv2.setVisibility(View.VISIBLE);
               iv1.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(flag) {
                    iv1.startAnimation(botUp);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        botUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(flag) {
                    iv2.startAnimation(topDown);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    public void stopScan(){
        // Only clears the flag. The thread stops before its next package, while a check already
        // started may still report back.
        shutdown=false;
    Log.e("Stop ",""+num);

    }
    public void showIcon(String pkg){
        Drawable appIcon = null;
        try {
            // If the package cannot be found, appIcon stays null and the icon view is cleared.
            appIcon = getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        icon.setImageDrawable(appIcon);
    }
    public void showName(String pkgName){
        try {
            info = manager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Removed during the scan: no name is shown, rather than the last package's.
            info = null;
        }
        namePk.setText(info == null ? "" : ""+info.applicationInfo.loadLabel(getPackageManager()).toString());
        // Uses the same num/sizeList ratio as the circle.
        progressScan.setProgress((num*100)/sizeList);
    }
    @Override
    public void foundUpdateAndShowIt(String newVersion, String changeLog) {
        // When this is called through PackageResult, pkName holds the package of that check.
        updatePk.add(pkName);
        nUpdate++;
        numUpdate.setText("Update Wait : "+nUpdate);
        showName(pkName);
        showIcon(pkName);

    }

    @Override
    public void foundUpdateAndDontShowIt(String newVersion, String changeLog) {
        // Counted the same way as foundUpdateAndShowIt; whether the result asks for the update to
        // be shown makes no difference here.
        updatePk.add(pkName);
        nUpdate++;
        numUpdate.setText("Update Wait : "+nUpdate);
        showName(pkName);
        showIcon(pkName);
    }

    @Override
    public void returnUpToDate(String newVersion, String changeLog) {
        // No update found: the result counts in nNoUpdate, and the name, icon and progress still
        // move on.
        nNoUpdate++;
        showName(pkName);
        showIcon(pkName);
    }

    @Override
    public void returnMultipleApksPublished() {
        nNoUpdate++;
        showName(pkName);
        showIcon(pkName);
    }

    @Override
    public void returnNetworkError() {
        // A network error is counted like an up-to-date app, so that package is not offered for
        // update.
        nNoUpdate++;
        showName(pkName);
        showIcon(pkName);
    }

    @Override
    public void returnAppUnpublished() {
        nNoUpdate++;
        showName(pkName);
        showIcon(pkName);
    }

    @Override
    public void returnStoreError() {
        nNoUpdate++;
        showName(pkName);
        showIcon(pkName);
    }

    /**
     * Passes the result of one check on to the activity, with pkName set to the package that the
     * check was started for.
     */
    class PackageResult implements UpdateCheckerResult {
        final String packageName;

        PackageResult(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void foundUpdateAndShowIt(String newVersion, String changeLog) {
            // pkName must be set before forwarding, because the activity's handlers read it for
            // updatePk, the name and the icon.
            pkName = packageName;
            ScanActivity.this.foundUpdateAndShowIt(newVersion, changeLog);
        }

        @Override
        public void foundUpdateAndDontShowIt(String newVersion, String changeLog) {
            pkName = packageName;
            ScanActivity.this.foundUpdateAndDontShowIt(newVersion, changeLog);
        }

        @Override
        public void returnUpToDate(String newVersion, String changeLog) {
            pkName = packageName;
            ScanActivity.this.returnUpToDate(newVersion, changeLog);
        }

        @Override
        public void returnMultipleApksPublished() {
            pkName = packageName;
            ScanActivity.this.returnMultipleApksPublished();
        }

        @Override
        public void returnNetworkError() {
            pkName = packageName;
            ScanActivity.this.returnNetworkError();
        }

        @Override
        public void returnAppUnpublished() {
            pkName = packageName;
            ScanActivity.this.returnAppUnpublished();
        }

        @Override
        public void returnStoreError() {
            pkName = packageName;
            ScanActivity.this.returnStoreError();
        }
    }
}
