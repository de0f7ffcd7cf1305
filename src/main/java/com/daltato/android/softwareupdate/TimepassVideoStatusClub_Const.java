package com.daltato.android.softwareupdate;

/**
 * App-wide switches read by the list screens.
 */
public class TimepassVideoStatusClub_Const {

    /**
     * While true, AppUpdaterActivity and SystemAppActivity wire their back button.
     */
    public static boolean isActive_Flag = true;
}
