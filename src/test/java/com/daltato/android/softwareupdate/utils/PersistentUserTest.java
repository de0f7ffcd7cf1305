/*
 * Checks that each PersistentUser setter's value reads back from its getter for the application
 * context. It also checks that the login flag follows setLogin and logOut, that setRating turns
 * the rating flag on, and that resetAllData blanks only the name and id.
 */
package com.daltato.android.softwareupdate.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentUserTest {

    @Test
    public void valuesAndFlagsAreStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        PersistentUser.setUserName(context, "ann");
        PersistentUser.setUserID(context, "42");
        PersistentUser.setPassword(context, "secret");
        PersistentUser.setAccesstoken(context, "token");
        PersistentUser.setPushkey(context, "push");
        PersistentUser.setRestaurantInfo(context, "info");
        assertEquals("ann", PersistentUser.getUserName(context));
        assertEquals("42", PersistentUser.getUserID(context));
        assertEquals("secret", PersistentUser.getPassword(context));
        assertEquals("token", PersistentUser.getAccesstoken(context));
        assertEquals("push", PersistentUser.getPushkey(context));
        assertEquals("info", PersistentUser.getRestaurantInfo(context));

        // Starts false because Robolectric gives each test a fresh application.
        assertFalse(PersistentUser.isLogged(context));
        PersistentUser.setLogin(context);
        assertTrue(PersistentUser.isLogged(context));
        PersistentUser.logOut(context);
        assertFalse(PersistentUser.isLogged(context));
        PersistentUser.setRating(context);
        assertTrue(PersistentUser.isRating(context));

        // Only the name and the id are blanked.
        PersistentUser.resetAllData(context);
        assertEquals("", PersistentUser.getUserName(context));
        assertEquals("", PersistentUser.getUserID(context));
        // The password written earlier still reads back after the reset.
        assertEquals("secret", PersistentUser.getPassword(context));
    }
}
