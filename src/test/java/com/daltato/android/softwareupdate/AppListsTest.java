/*
 * Robolectric tests for the list screens. AppUpdaterActivity lists user apps and SystemAppActivity
 * lists system apps; a tapped row opens AppActivity with "DetailAPK" and a "listTitle" naming the
 * list. The older ListApplicationActivity and ListSystemActivity open AppActivity and
 * SystemActivity instead. The rows helper renders every adapter row and joins its three texts, so
 * assertions compare plain strings. tapRow finds a row by its package part and clicks it. The last
 * test removes a package after both lists are built and checks what its row then shows.
 */
package com.daltato.android.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListsTest {

    @Before
    public void installApps() {
        TestApps.install("com.example.notes", "Notes", "1.2", false);
        // Two user apps and one system app are installed, so each list has a package that must
        // appear and one that must not.
        TestApps.install("com.example.maps", "Maps", "3.0", false);
        TestApps.install("android.system.core", "Core", "15", true);
        TestApps.disconnect();
    }

    /** Each row as "name|package|version". */
    private static List<String> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.placelist);
        List<String> rows = new ArrayList<>();
        // Each row is rendered on every call, so the strings reflect what getView binds at that
        // moment.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.txtName) + "|" + text(row, R.id.txtPackage) + "|" + text(row, R.id.txtVersion));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the row that shows the package and returns the intent it started. */
    private static Intent tapRow(Activity activity, String packageName) {
        ListView list = (ListView) activity.findViewById(R.id.placelist);
        List<String> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) {
            // String.split takes a regex, so the bar is escaped. Index 1 is the package part of
            // "name|package|version".
            if (rows.get(i).split("\\|")[1].equals(packageName)) {
                // Every matching row is clicked. If none matches, nothing is clicked and the
                // returned intent is null.
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appListShowsLabelledUserAppsAndOpensAppScreen() {
        Activity activity = Robolectric.buildActivity(AppUpdaterActivity.class).setup().get();
        List<String> rows = rows(activity);
        // The version text carries a "Version " prefix, e.g. "1.2" is shown as "Version 1.2".
        assertTrue(rows.contains("Notes|com.example.notes|Version 1.2"));
        assertTrue(rows.contains("Maps|com.example.maps|Version 3.0"));
        // The system package, installed with the last flag true, must not appear in the user list.
        assertTrue(rows.stream().noneMatch(row -> row.contains("android.system.core")));

        Intent opened = tapRow(activity, "com.example.maps");
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.example.maps", opened.getStringExtra("DetailAPK"));
        assertEquals("Application List", opened.getStringExtra("listTitle"));

        activity.findViewById(R.id.ib_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemListShowsSystemPackagesAndOpensAppScreen() {
        Activity activity = Robolectric.buildActivity(SystemAppActivity.class).setup().get();
        List<String> rows = rows(activity);
        // The system list shows the system app's label and version, e.g.
        // "Core|android.system.core|Version 15", while user apps stay out.
        assertTrue(rows.contains("Core|android.system.core|Version 15"));
        assertTrue(rows.stream().noneMatch(row -> row.contains("com.example.notes")));

        Intent opened = tapRow(activity, "android.system.core");
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        // The system list hands on "System List", the title AppActivity uses to hide start and
        // uninstall.
        assertEquals("System List", opened.getStringExtra("listTitle"));
    }

    @Test
    public void olderListScreensOpenTheirDetailScreens() {
        Activity apps = Robolectric.buildActivity(ListApplicationActivity.class).setup().get();
        Intent opened = tapRow(apps, "com.example.notes");
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        // AppActivity reads the list title, so the row must hand one on.
        Robolectric.buildActivity(AppActivity.class, opened).setup();

        Activity system = Robolectric.buildActivity(ListSystemActivity.class).setup().get();
        opened = tapRow(system, "android.system.core");
        // The older system list opens SystemActivity, not AppActivity.
        assertEquals(SystemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("android.system.core", opened.getStringExtra("DetailAPK"));
    }

    @Test
    public void rowOfAnAppRemovedAfterTheListWasBuiltShowsNoOtherApp() {
        Activity apps = Robolectric.buildActivity(AppUpdaterActivity.class).setup().get();
        Activity older = Robolectric.buildActivity(ListApplicationActivity.class).setup().get();
        // Both lists were built before the removal, so each still holds a row for the removed
        // package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.maps");
        // When that row is rendered now, it keeps its package but its name and version come out
        // empty, rather than showing another app's data.
        assertTrue(rows(apps).contains("|com.example.maps|"));
        assertTrue(rows(older).contains("|com.example.maps|"));
    }
}
