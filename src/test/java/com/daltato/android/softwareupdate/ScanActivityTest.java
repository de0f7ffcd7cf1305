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

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executors;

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

    @Test
    public void aResultAfterThePauseCountsForItsOwnApp() throws Exception {
        ShadowChoreographer.setPaused(true);
        TestApps.install("com.example.first", "First", "1.0", false);
        TestApps.install("com.example.second", "Second", "1.0", false);
        // The store has a newer version of the first app only, and gives it after 3 s: the scan
        // has started the next check by then. Other packages get 404 at once.
        HttpServer store = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        store.setExecutor(Executors.newCachedThreadPool());
        store.createContext("/", exchange -> {
            byte[] page = "<div itemprop=\"softwareVersion\">2.0</div>".getBytes(StandardCharsets.UTF_8);
            boolean first = exchange.getRequestURI().getQuery().equals("id=com.example.first");
            try {
                Thread.sleep(first ? 3000 : 0);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(first ? 200 : 404, first ? page.length : -1);
            exchange.getResponseBody().write(first ? page : new byte[0]);
            exchange.close();
        });
        store.start();
        System.setProperty(StoreStandIn.PROPERTY,
                "http://127.0.0.1:" + store.getAddress().getPort() + "/store/apps/details?id=");
        try {
            ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
            Duration frame = ShadowChoreographer.getFrameDelay();
            for (int i = 0; i < 400 && (activity.thread.isAlive() || activity.nUpdate + activity.nNoUpdate < activity.num); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(frame);
                Thread.sleep(50);
            }
            assertEquals(Arrays.asList("com.example.first"), activity.updatePk);
        } finally {
            store.stop(0);
        }
    }
}
