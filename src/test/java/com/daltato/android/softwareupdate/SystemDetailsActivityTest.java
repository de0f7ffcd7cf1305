/*
 * Checks, under Robolectric, that clicking the riple_uninstall6 view on MainActivity starts
 * SystemDetailsActivity. It also checks that the started screen's report text opens with the
 * System and Device headings and carries the device model and Android release.
 */
package com.daltato.android.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemDetailsActivityTest {

    @Test
    public void homeButtonOpensSystemPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.riple_uninstall6).performClick();
        // Advances the main looper by one second of virtual time, so any work the click posted or
        // delayed has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SystemDetailsActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records started activities instead of launching them, so the captured intent
        // is handed to a newly built activity to get the real screen.
        SystemDetailsActivity details = Robolectric.buildActivity(SystemDetailsActivity.class, intent).setup().get();
        String text = ((TextView) details.findViewById(R.id.report_text)).getText().toString();
        assertTrue(text, text.startsWith("<<< System >>>\n\n<< Device >>\n"));
        assertTrue(text, text.contains("\nModel: " + Build.MODEL + "\n"));
        // Only the release and the opening parenthesis are matched, so whatever follows inside the
        // parentheses is left unchecked.
        assertTrue(text, text.contains("\nAndroid Version: " + Build.VERSION.RELEASE + " ("));
    }
}
