/*
 * Robolectric tests for AppActivity, which shows one installed package named by the "DetailAPK"
 * extra. The "listTitle" extra decides whether the start and uninstall cards are shown: they are
 * hidden for "System List". The setup installs Notes 1.2 before each test, and the open helper
 * starts the screen for that package. The tests cover the store link, launching through a
 * registered launcher activity, and an uninstall request that finishes the screen only when it
 * returns RESULT_OK. They also check that both AppActivity and SystemActivity finish when the
 * package is not installed or no extras are given.
 */
package com.daltato.android.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Before
    public void installApp() {
        TestApps.install("com.example.notes", "Notes", "1.2", false);
        TestApps.disconnect();
    }

    private static AppActivity open(String listTitle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("DetailAPK", "com.example.notes")
                .putExtra("listTitle", listTitle);
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAppAndItsActions() {
        AppActivity activity = open("Application List");
        assertEquals("Notes", text(activity, R.id.app_name));
        assertEquals("1.2", text(activity, R.id.app_version));
        assertEquals("com.example.notes", text(activity, R.id.app_apk));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_card).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uninstall_card).getVisibility());

        activity.findViewById(R.id.update_card).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update card opens the market details URI, which is built from the package name.
        assertEquals("market://details?id=com.example.notes", store.getDataString());

        activity.findViewById(R.id.ib_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemListHidesStartAndUninstall() {
        AppActivity activity = open("System List");
        assertEquals(View.GONE, activity.findViewById(R.id.start_card).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.uninstall_card).getVisibility());
    }

    @Test
    public void startLaunchesTheApp() {
        // Robolectric's package manager resolves a launch only for components it knows about, so
        // the launcher activity is added along with a MAIN/LAUNCHER filter for it.
        ComponentName launcher = new ComponentName("com.example.notes", "com.example.notes.Main");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);

        AppActivity activity = open("Update List");
        activity.findViewById(R.id.start_card).performClick();
        // Start must launch exactly the component registered above.
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void uninstallAsksAndClosesOnlyWhenDone() throws Exception {
        AppActivity activity = open("Application List");
        activity.findViewById(R.id.uninstall_card).performClick();
        // Uninstall is started for a result, so the request is read from the for-result queue
        // rather than the plain started queue.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, request.intent.getAction());
        assertEquals("package:com.example.notes", request.intent.getDataString());

        // receiveResult delivers the result to the activity's result callback. A cancelled
        // uninstall must leave the screen open, and only RESULT_OK closes it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(!activity.isFinishing());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWhenThePackageIsNotInstalled() {
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("DetailAPK", "com.example.gone")
                .putExtra("listTitle", "Application List");
        assertTrue(Robolectric.buildActivity(AppActivity.class, gone).setup().get().isFinishing());
        // Reuses the same intent with only its target class changed, so SystemActivity is checked
        // against the same missing package.
        gone.setClass(RuntimeEnvironment.getApplication(), SystemActivity.class);
        assertTrue(Robolectric.buildActivity(SystemActivity.class, gone).setup().get().isFinishing());
        // With no extras at all, SystemActivity must still finish rather than show an empty
        // screen.
        assertTrue(Robolectric.buildActivity(SystemActivity.class).setup().get().isFinishing());
    }
}
