/*
 * Shows one installed package's details (icon, label, version name, package name) and the result
 * of a store update check for it. onCreate takes the package name from the "DetailAPK" intent
 * extra and fills the header views from PackageManager. It then hands the version name and package
 * name to an UpdateChecker, which reports back through the UpdateCheckerResult callbacks below.
 * Each callback only rewrites the update card: a found update turns the text red and the card
 * green and enables it, and every other outcome greys the card out and disables it. Both cards
 * open the package's store page through the same market-then-web fallback.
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
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltato.android.softwareupdate.rampo.updatechecker.UpdateChecker;
import com.daltato.android.softwareupdate.rampo.updatechecker.UpdateCheckerResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements UpdateCheckerResult so that the checker started in onCreate can call back into this
 * activity. The callbacks touch views, so they need the layout that onCreate sets up.
 */
public class SystemActivity extends Activity implements UpdateCheckerResult
{
    ImageView icon;
    /**
     * updateMain and updateSubMain are the two text lines on the update card, and every checker
     * callback overwrites both.
     */
    TextView name, version, apk, updateMain, updateSubMain;
    /**
     * googleplay is the store card. update is the card whose enabled state and colour follow the
     * checker result.
     */
    CardView googleplay, update;
    PackageManager manager;
    PackageInfo info;
    /**
     * appDetail holds the package name from the "DetailAPK" extra and is read by both click
     * listeners and by the update check. date holds the current year as four digits, formatted
     * once in onCreate.
     */
    String date, appDetail;
    ImageView ib_back;
    /**
     * Request code matched in onActivityResult; a result is acted on only when it comes back with
     * this value.
     */
    private static final int UNINSTALL_REQUEST_CODE = 1;
    UpdateChecker checker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);

        icon = (ImageView) findViewById(R.id.app_icon);
        name = (TextView) findViewById(R.id.app_name);
        version = (TextView) findViewById(R.id.app_version);
        apk = (TextView) findViewById(R.id.app_apk);
        updateMain = (TextView) findViewById(R.id.updateMain);
        updateSubMain = (TextView) findViewById(R.id.updateSubMain);
        googleplay=(CardView)findViewById(R.id.id_card);
        googleplay.setEnabled(false);
        update = (CardView) findViewById(R.id.update_card);
        ib_back = (ImageView) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new BackClickListener());

        DateFormat dateFormat = new SimpleDateFormat("yyyy");
        date = dateFormat.format(new Date());

        Intent intent = getIntent();
        appDetail = intent.getStringExtra("DetailAPK");
        manager = getPackageManager();
        // A failed lookup (no such package, or no extra) closes the screen, as there is nothing
        // to show.
        try {
            info = manager.getPackageInfo(appDetail, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // The icon lookup is separate from the package lookup. If it fails, the drawable stays
        // null, which clears the image view instead of closing the screen.
        Drawable drawable = null;
        try {
            drawable = getPackageManager().getApplicationIcon(appDetail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        icon.setImageDrawable(drawable);
        // info is non-null here because a failed lookup returned early. loadLabel gives the label
        // the user sees for the application.
        name.setText(info.applicationInfo.loadLabel(getPackageManager()).toString());
        version.setText(info.versionName);
        apk.setText(appDetail);

        googleplay.setOnClickListener(new GooglePlayClickListener());
        update.setOnClickListener(new UpdateClickListener());

        // The activity is passed twice: as the context for the check and as the receiver of its
        // result callbacks.
        checker = new UpdateChecker(this, this);
        // This setting is called on the class, not on the checker instance, and it is set before
        // start is called. The value 2 is the number of successful checks the checker is told to
        // require.
        UpdateChecker.setSuccessfulChecksRequired(2);
        // The check runs with the installed version name and the package name. Its outcome arrives
        // through one of the callbacks below, not as a return value.
        checker.start(info.versionName, appDetail);
    }

    /**
     * Opens the package's store page. The market: URI needs an installed app that handles it; when
     * no activity can, the ActivityNotFoundException falls back to the same page as a web URL on
     * play.google.com.
     */
    class GooglePlayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try
            {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appDetail)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
            }
        }
    }

    /**
     * Does exactly what GooglePlayClickListener does. A disabled view gets no clicks, so it only
     * has an effect while a callback has left the update card enabled.
     */
    class UpdateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try
            {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appDetail)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
            }
        }
    }

    /**
     * Closes this screen with a slide-to-the-right animation. overridePendingTransition comes
     * straight after finish so that it replaces the default exit transition.
     */
    class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    /**
     * Makes the update card actionable: red text, a green card, enabled, with the version the
     * checker passed in shown in the subtitle. That version comes from the checker, not from the
     * installed version shown in the header.
     */
    @Override
    public void foundUpdateAndShowIt(final String version, final String appDetail) {
        updateMain.setText("Click to Update");
        updateSubMain.setText("Version Update: " + version);
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        // The Resources.getColor overload that takes a Theme exists from API 23 (M), and older
        // devices use the one-argument form. Every callback repeats this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * Gives the same card state as foundUpdateAndShowIt, so this screen does not tell the two
     * cases apart.
     */
    @Override
    public void foundUpdateAndDontShowIt(final String version, final String appDetail) {
        updateMain.setText("Click to Update");
        updateSubMain.setText("Version Update: " + version);
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * Greys out and disables the card and shows the version the checker passed in. The text colour
     * is not changed here.
     */
    @Override
    public void returnUpToDate(String version, String appDetail) {
        updateMain.setText("No Update");
        updateSubMain.setText("Last Version: " + version);
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Works like returnUpToDate but with a fixed "Error" subtitle. returnNetworkError,
     * returnAppUnpublished and returnStoreError follow the same pattern and differ only in that
     * subtitle.
     */
    @Override
    public void returnMultipleApksPublished() {
        updateMain.setText("No Update");
        updateSubMain.setText("Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * The card is disabled, so taps on it do nothing while this state is shown.
     */
    @Override
    public void returnNetworkError() {
        updateMain.setText("No Update");
        updateSubMain.setText("Network Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Only the uninstall request code is handled. RESULT_OK closes this screen, a cancel is only
     * logged, and any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UNINSTALL_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Log.i("App", "OK");
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    Log.i("App", "CANCEL");
                }
                break;
        }
    }
}
