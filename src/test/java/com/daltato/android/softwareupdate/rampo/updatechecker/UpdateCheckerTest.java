package com.daltato.android.softwareupdate.rampo.updatechecker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.daltato.android.softwareupdate.AppActivity;
import com.daltato.android.softwareupdate.R;
import com.daltato.android.softwareupdate.StoreStandIn;
import com.daltato.android.softwareupdate.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs UpdateChecker through AppActivity against the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /**
     * Static so that RecordingAppActivity, which Robolectric builds itself, can append to it; the
     * test that reads it clears it first.
     */
    private static final List<String> found = new ArrayList<>();

    /**
     * AppActivity shows both update callbacks alike, so this records which one came.
     */
    public static class RecordingAppActivity extends AppActivity {
        @Override
        public void foundUpdateAndShowIt(String newVersion, String url) {
            found.add("show " + newVersion + " " + url);
            super.foundUpdateAndShowIt(newVersion, url);
        }

        @Override
        public void foundUpdateAndDontShowIt(String newVersion, String url) {
            found.add("dontShow " + newVersion + " " + url);
            super.foundUpdateAndDontShowIt(newVersion, url);
        }
    }

    @Test
    public void updateIsShownFromTheSecondFinding() throws Exception {
        found.clear();
        try (StoreStandIn store = StoreStandIn.start("app.update=1.10")) {
            String url = "http://127.0.0.1:" + store.port + "/store/apps/details?id=app.update";
            // The first finding of 1.10 over an installed 1.9 calls foundUpdateAndDontShowIt, yet
            // the card already reads Click to Update and is enabled. 1.10 counts as newer than
            // 1.9, so versions are not compared as decimals.
            assertCard(check("app.update", "1.9", "Version Update: 1.10"), "Click to Update", true);
            assertEquals(Arrays.asList("dontShow 1.10 " + url), found);
            // Checking the same package again now calls foundUpdateAndShowIt.
            check("app.update", "1.9", "Version Update: 1.10");
            assertEquals(Arrays.asList("dontShow 1.10 " + url, "show 1.10 " + url), found);
        }
    }

    @Test
    public void storeAnswersWithoutUpdateDisableTheCard() throws Exception {
        try (StoreStandIn store = StoreStandIn.start(
                "app.newer=1.9", "app.multiple=Varies with device", "app.noversion=")) {
            // The reverse case: installed 1.10 against store 1.9 gives Last Version with no
            // update. A package missing from the catalog gets a 404 and reads App unpublished.
            assertCard(check("app.newer", "1.10", "Last Version: 1.9"), "No Update", false);
            assertCard(check("app.absent", "1.0", "App unpublished"), "No Update", false);
            // Varies with device gives Error, and an empty catalog version, which yields a page
            // without a version element, gives Store Error.
            assertCard(check("app.multiple", "1.0", "Error"), "No Update", false);
            assertCard(check("app.noversion", "1.0", "Store Error"), "No Update", false);
        }
    }

    @Test
    public void noNetworkAndNoStoreAreNetworkErrors() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        try (StoreStandIn store = StoreStandIn.start("app.update=2.0")) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            // With no active network the result is Network Error even though the store offers a
            // newer 2.0.
            assertCard(check("app.update", "1.0", "Network Error"), "No Update", false);
            shadowOf(connectivity).setActiveNetworkInfo(active);
        }
        // The stand-in is closed and the property still names its port.
        assertCard(check("app.update", "1.0", "Network Error"), "No Update", false);
    }

    /**
     * Opens the package in AppActivity and waits up to 10 s for the expected update subtitle.
     */
    private static AppActivity check(String packageName, String installedVersion, String subtitle)
            throws InterruptedException {
        // Installs a non-system app labelled App with the given version before the activity opens
        // it.
        TestApps.install(packageName, "App", installedVersion, false);
        Intent intent = new Intent().putExtra("DetailAPK", packageName).putExtra("listTitle", "Application List");
        AppActivity activity = Robolectric.buildActivity(RecordingAppActivity.class, intent).setup().get();
        TextView sub = activity.findViewById(R.id.updateSubMain);
        for (int i = 0; i < 200 && !subtitle.equals(sub.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Asserted again after the loop so a timeout reports the expected and the last seen
        // subtitle.
        assertEquals(subtitle, sub.getText().toString());
        return activity;
    }

    private static void assertCard(AppActivity activity, String title, boolean enabled) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.updateMain)).getText().toString());
        assertEquals(enabled, activity.findViewById(R.id.update_card).isEnabled());
    }
}
