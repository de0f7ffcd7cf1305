/*
 * Robolectric tests for MainActivity's home screen. They cover the six home buttons, the toolbar's
 * navigation button that opens the drawer, and the drawer's entries. The tap and pickDrawerEntry
 * helpers click a view or drawer position, then move the main looper clock by one second so that
 * starts posted with a delay run before the next started intent is read. settledDrawer plays the
 * drawer's slide frame by frame, because nothing draws during the test. Drawer entry 1 fills the
 * home list with system packages and sets its subtitle, entry 2 starts ScanActivity and entry 5
 * shares.
 */
package com.daltato.android.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent tap(int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Runs any work the click posted with a delay of up to one second, so a delayed start is
        // queued before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent pickDrawerEntry(int position) {
        // The drawer fragment's root view is the ListView that holds its entries.
        ListView entries = (ListView) activity.getFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        entries.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    private DrawerLayout drawer() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /** Plays the frames of the drawer's slide, which a phone drives from its draw pass. */
    private DrawerLayout settledDrawer() {
        // Forty steps of 20 ms move the clock 800 ms. Each computeScroll call advances the
        // drawer's settling slide, which would otherwise stall.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer().computeScroll();
        }
        // Runs whatever is still due, so open or closed state has been reported before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return drawer();
    }

    private static void assertShareChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real share intent in EXTRA_INTENT, so the action and type are
        // checked there.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void homeButtonsStartTheirScreens() {
        assertEquals(AppUpdaterActivity.class.getName(), tap(R.id.riple_uninstall2).getComponent().getClassName());
        assertEquals(SystemAppActivity.class.getName(), tap(R.id.riple_uninstall3).getComponent().getClassName());
        assertEquals(ScanActivity.class.getName(), tap(R.id.riple_uninstall4).getComponent().getClassName());
        // This button opens the system device info settings by action, not by component.
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, tap(R.id.riple_uninstall5).getAction());
        assertEquals(SystemDetailsActivity.class.getName(), tap(R.id.riple_uninstall6).getComponent().getClassName());
        assertShareChooser(tap(R.id.riple_uninstall7));
        assertEquals("App updates", ((TextView) activity.findViewById(R.id.riple_uninstall2)).getText().toString());
    }

    @Test
    public void toolbarNavigationButtonOpensTheDrawer() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
        View navigationButton = null;
        // The navigation button is the toolbar's ImageButton child; if there are several, the last
        // one found wins.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                navigationButton = toolbar.getChildAt(i);
            }
        }
        // The drawer starts closed, so the open state checked below comes from the click.
        assertFalse(drawer().isDrawerVisible(GravityCompat.START));
        navigationButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(settledDrawer().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerSystemEntryFillsTheHomeListAndClosesTheDrawer() {
        TestApps.install("com.example.notes", "Notes", "1.0", false);
        TestApps.install("android.system.core", "Core", "15", true);
        // Opening without animation puts the drawer fully open at once, so the entry can be picked
        // straight away.
        drawer().openDrawer(GravityCompat.START, false);

        // Position 1 is the system entry, which refills the home list in place rather than
        // starting a screen.
        pickDrawerEntry(1);

        assertFalse(settledDrawer().isDrawerOpen(GravityCompat.START));
        assertEquals("System List By Example Dev Team",
                ((TextView) activity.findViewById(R.id.textSubView)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.placelist);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View rowView = list.getAdapter().getView(i, null, list);
            String pkg = ((TextView) rowView.findViewById(R.id.txtPackage)).getText().toString();
            // After the switch no user app may remain in the home list.
            assertFalse(pkg.equals("com.example.notes"));
            if (pkg.equals("android.system.core")) {
                row = i;
            }
        }
        // Clicks the row found for the system package; the home list hands on the "System List"
        // title, just as SystemAppActivity does.
        list.performItemClick(null, row, row);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("android.system.core", opened.getStringExtra("DetailAPK"));
        assertEquals("System List", opened.getStringExtra("listTitle"));
    }

    @Test
    public void drawerEntriesStartScanAndShare() {
        drawer().openDrawer(GravityCompat.START, false);
        assertEquals(ScanActivity.class.getName(), pickDrawerEntry(2).getComponent().getClassName());
        // Picking an entry also closes the drawer, which is confirmed once its slide has been
        // played out.
        assertFalse(settledDrawer().isDrawerOpen(GravityCompat.START));
        // Position 5 must open a plain-text share chooser.
        assertShareChooser(pickDrawerEntry(5));
    }
}
