/*
 * Saves and reads user session values as strings and boolean flags in one private shared
 * preferences file, and each method opens that file by the same name. Every setter writes through
 * commit, so the value is stored before the setter returns. String getters return an empty string
 * for a key that was never set, except the password getter, which returns a fixed default. Both
 * boolean flags read as false until they are set.
 */
package com.daltato.android.softwareupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentUser {


    /**
     * All methods open this one file name, so every key here shares one store, and changing the
     * name would leave values saved under the old file unreadable.
     */
    private static final String PREFS_FILE_NAME = "jenkoAppPreferences";
    private static final String USERNAME = "username";
    private static final String PASSWORD="password";
    private static final String PUSHKEY = "push_key";
    private static final String USERID = "uid";
    private static final String ACCESSTOKEN="access_token";
    private static final String INFORRES="RestaurantInfo";

    public static String getRestaurantInfo(Context context) {
        // An unset value comes back as an empty string.
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                getString(INFORRES,"");
    }
    public static void setRestaurantInfo(Context context,String value) {
        SharedPreferences.Editor editor= context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                edit();
        editor.putString(INFORRES, value);
        // commit writes synchronously, so the value is stored before this setter returns; every
        // setter below follows the same pattern.
        editor.commit();
    }

    public static String getAccesstoken(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                getString(ACCESSTOKEN,"");
    }

    public static void setAccesstoken(Context context,String value) {
        SharedPreferences.Editor editor= context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                edit();
        editor.putString(ACCESSTOKEN, value);
        editor.commit();
    }

    public static String getPushkey(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                getString(PUSHKEY,"");
    }

    public static void setPushkey(Context context,String value) {
        SharedPreferences.Editor editor= context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                edit();
        editor.putString(PUSHKEY, value);
        editor.commit();
    }

    /**
     * An unset password returns this fixed default instead of an empty string, unlike the other
     * string getters.
     */
    public static String getPassword(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                getString(PASSWORD, "PASSWORD_PLACEHOLDER");
    }

    public static String getUserID(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                getString(USERID, "");
    }
    public static void setPassword(Context context,String value) {
        SharedPreferences.Editor editor= context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                edit();
        editor.putString(PASSWORD, value);
        editor.commit();
    }
    public static void setUserID(Context context,String value) {
        SharedPreferences.Editor editor= context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                edit();
        editor.putString(USERID, value);
        editor.commit();
    }


    public static String getUserName(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                getString(USERNAME, "");
    }
    public static void setUserName(Context context,String value) {
        SharedPreferences.Editor editor= context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                edit();
        editor.putString(USERNAME, value);
        editor.commit();
    }

    /**
     * Clears only the LOGIN flag; username, user ID, password, token and the other stored values
     * are kept.
     */
    public static void logOut(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                edit().putBoolean("LOGIN", false);
         editor.commit();
    }

    /**
     * LOGIN is a literal key rather than one of the constants above, so logOut, setLogin and
     * isLogged must spell it the same way.
     */
    public static void setLogin(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                edit().putBoolean("LOGIN", true);
        editor.commit();
    }

    /**
     * Returns false until setLogin has run, including when the preferences file does not exist
     * yet.
     */
    public static boolean isLogged(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean("LOGIN", false);
    }


    ///set rating

    public static void setRating(Context context) {
        // Once set, RATING stays true, because no method here writes it back to false, not even
        // resetAllData.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).
                edit().putBoolean("RATING", true);
        editor.commit();
    }

    public static boolean isRating(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean("RATING", false);
    }
    /**
     * Writes empty strings only to username and user ID; password, push key, access token,
     * restaurant info and both flags keep their values.
     */
    public static void resetAllData(Context context) {
        setUserName(context, "");

        setUserID(context, "");
    }
}
