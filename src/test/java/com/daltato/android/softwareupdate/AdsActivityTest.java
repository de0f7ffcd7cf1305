/*
 * Robolectric tests for AdsActivity, which is started with a "PkListUpdate" string list of package
 * names. Pressing done always finishes the screen. With an empty list it starts nothing; with
 * packages it starts ListUpdateActivity. The intent it starts is then used to build that list
 * screen, whose single row opens AppActivity for the package with the "Update List" title. The
 * open helper builds the intent and runs the activity through setup(), so its views exist before
 * any click.
 */
package com.daltato.android.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

    private static AdsActivity open(String... packages) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsActivity.class)
                .putStringArrayListExtra("PkListUpdate", new ArrayList<>(Arrays.asList(packages)));
        return Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
    }

    @Test
    public void doneWithNoUpdatesOnlyCloses() {
        AdsActivity activity = open();
        activity.findViewById(R.id.clean_up_tv_done).performClick();
        assertTrue(activity.isFinishing());
        // An empty package list means done must not start any screen, so the next started intent
        // is null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void doneHandsTheUpdatesToTheUpdateList() {
        TestApps.install("com.example.notes", "Notes", "1.2", false);
        AdsActivity activity = open("com.example.notes");
        activity.findViewById(R.id.clean_up_tv_done).performClick();
        assertTrue(activity.isFinishing());
        Intent listIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListUpdateActivity.class.getName(), listIntent.getComponent().getClassName());

        // Builds the list from the exact intent AdsActivity started, so the package list reaches
        // it only through that intent's extras.
        ListUpdateActivity list = Robolectric.buildActivity(ListUpdateActivity.class, listIntent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.placelist);
        assertEquals(1, rows.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a new row, so its text is read from
        // a freshly bound view.
        TextView name = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtName);
        assertEquals("Notes", name.getText().toString());

        // Clicks position 0 with id 0; no row view is needed for the list's click listener to run.
        rows.performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.example.notes", opened.getStringExtra("DetailAPK"));
        assertEquals("Update List", opened.getStringExtra("listTitle"));
    }
}
