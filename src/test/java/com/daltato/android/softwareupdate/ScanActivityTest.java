package com.daltato.android.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

/**
 * Scans two installed user apps against the store stand-in, which has a newer version of one.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void scanHandsTheAppsWithAnUpdateToAdsActivity() throws Exception {
        // Frames wait for the clock, so the endless scan animations cannot keep idle() running.
        ShadowChoreographer.setPaused(true);
        TestApps.install("com.example.old", "Old", "1.0", false);
        TestApps.install("com.example.current", "Current", "3.2", false);
        try (StoreStandIn store = StoreStandIn.start("com.example.old=1.1", "com.example.current=3.2")) {
            ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
            // The checks take real time (2 s each). Every 50 ms the looper clock, which draws the
            // frames the results wait for and turns the rudder, moves one frame, so the rotation
            // cannot end before the scan does.
            Duration frame = ShadowChoreographer.getFrameDelay();
            for (int i = 0; i < 400 && activity.thread.isAlive(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(frame);
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idleFor(frame);
            assertEquals("Update Wait : 1", activity.numUpdate.getText().toString());

            for (int i = 0; i < 2000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(frame);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(AdsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(Arrays.asList("com.example.old"), next.getStringArrayListExtra("PkListUpdate"));
        }
    }

    @Test
    public void stopEndsTheScanWithinOnePause() throws Exception {
        ShadowChoreographer.setPaused(true);
        TestApps.disconnect();
        TestApps.install("com.example.one", "One", "1.0", false);
        TestApps.install("com.example.two", "Two", "1.0", false);
        TestApps.install("com.example.three", "Three", "1.0", false);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.num == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, activity.num);

        activity.stopBtn.performClick();
        activity.thread.join(activity.timeScan + 1000);
        assertFalse(activity.thread.isAlive());
        assertEquals(1, activity.num);
    }
}
