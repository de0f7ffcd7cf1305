package com.daltato.android.softwareupdate.rampo.updatechecker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.daltato.android.softwareupdate.rampo.updatechecker.utils.Network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares an installed version with the one on the package's store page and reports the outcome
 * to an {@link UpdateCheckerResult}.
 * <p/>
 * The state is static: the checker created last supplies the activity and the listener.
 */
public class UpdateChecker {

    /**
     * System property holding the store page's address up to the package name, read at each start.
     */
    public static final String STORE_URL_PROPERTY = "updatechecker.store.url";
    private static final String DEFAULT_STORE_URL = "https://play.google.com/store/apps/details?id=";
    private static final String MULTIPLE_APKS = "Varies with device";
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>([^<]*)");
    private static final String PREFS_NAME = "UpdateChecker";

    private static final int UPDATE_SHOW = 0;
    private static final int UPDATE_DONT_SHOW = 1;
    private static final int UP_TO_DATE = 2;
    private static final int MULTIPLE = 3;
    private static final int NETWORK_ERROR = 4;
    private static final int UNPUBLISHED = 5;
    private static final int STORE_ERROR = 6;

    private static Activity sActivity;
    private static UpdateCheckerResult sResult;
    private static int sSuccessfulChecksRequired;

    /**
     * @param activity the activity whose network state and preferences are used
     * @param result   the listener of the checks started from now on
     */
    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        sActivity = activity;
        sResult = result;
    }

    /**
     * Sets in how many checks a new version must have been found before it is to be shown.
     *
     * @param checks the number of checks
     */
    public static void setSuccessfulChecksRequired(int checks) {
        sSuccessfulChecksRequired = checks;
    }

    /**
     * Reads the store page of the package off the main thread and delivers one callback on the
     * main thread.
     *
     * @param installedVersion the installed version name
     * @param packageName      the package to look up
     */
    public static void start(final String installedVersion, final String packageName) {
        final Activity activity = sActivity;
        final UpdateCheckerResult result = sResult;
        final int required = sSuccessfulChecksRequired;
        if (!Network.isAvailable(activity)) {
            Network.logConnectionError();
            deliver(result, NETWORK_ERROR, null, null);
            return;
        }
        final String url = System.getProperty(STORE_URL_PROPERTY, DEFAULT_STORE_URL) + packageName;
        new Thread() {
            @Override
            public void run() {
                String version = null;
                int outcome;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                        outcome = UNPUBLISHED;
                    } else if (code != HttpURLConnection.HTTP_OK) {
                        outcome = STORE_ERROR;
                    } else {
                        version = readVersion(connection);
                        if (version == null) {
                            outcome = STORE_ERROR;
                        } else if (version.equals(MULTIPLE_APKS)) {
                            outcome = MULTIPLE;
                        } else if (!isNewer(version, installedVersion)) {
                            outcome = UP_TO_DATE;
                        } else if (countFinding(activity, packageName, version) >= required) {
                            outcome = UPDATE_SHOW;
                        } else {
                            outcome = UPDATE_DONT_SHOW;
                        }
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    outcome = NETWORK_ERROR;
                }
                deliver(result, outcome, version, url);
            }
        }.start();
    }

    /**
     * Returns the text of the element marked itemprop="softwareVersion", or null if there is none.
     */
    private static String readVersion(HttpURLConnection connection) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringBuilder page = new StringBuilder();
        for (String line; (line = reader.readLine()) != null; ) {
            page.append(line).append('\n');
        }
        reader.close();
        Matcher matcher = VERSION.matcher(page);
        return matcher.find() && !matcher.group(1).trim().isEmpty() ? matcher.group(1).trim() : null;
    }

    /**
     * Compares dot-separated numbers in order; a missing or non-numeric part counts as 0.
     */
    private static boolean isNewer(String storeVersion, String installedVersion) {
        String[] store = storeVersion.split("\\.");
        String[] installed = installedVersion.split("\\.");
        for (int i = 0; i < Math.max(store.length, installed.length); i++) {
            int compared = Long.compare(number(store, i), number(installed, i));
            if (compared != 0) {
                return compared > 0;
            }
        }
        return false;
    }

    private static long number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Counts one more finding of this version of the package and returns the new count.
     */
    private static int countFinding(Context context, String packageName, String version) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = packageName + "=" + version;
        int count = preferences.getInt(key, 0) + 1;
        preferences.edit().putInt(key, count).apply();
        return count;
    }

    /**
     * Posts the callback for the outcome to the main thread.
     */
    private static void deliver(final UpdateCheckerResult result, final int outcome,
                                final String version, final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (outcome) {
                    case UPDATE_SHOW:
                        result.foundUpdateAndShowIt(version, url);
                        break;
                    case UPDATE_DONT_SHOW:
                        result.foundUpdateAndDontShowIt(version, url);
                        break;
                    case UP_TO_DATE:
                        result.returnUpToDate(version, url);
                        break;
                    case MULTIPLE:
                        result.returnMultipleApksPublished();
                        break;
                    case UNPUBLISHED:
                        result.returnAppUnpublished();
                        break;
                    case STORE_ERROR:
                        result.returnStoreError();
                        break;
                    default:
                        result.returnNetworkError();
                }
            }
        });
    }
}
