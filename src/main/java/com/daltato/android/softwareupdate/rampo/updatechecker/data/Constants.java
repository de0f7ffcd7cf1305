package com.daltato.android.softwareupdate.rampo.updatechecker.data;

/**
 * Library Constants.
 * <p/>
 */

public class Constants {

    /**
     * Used for logging.
     */
    public static final String LOG_TAG = "UpdateChecker";

}
