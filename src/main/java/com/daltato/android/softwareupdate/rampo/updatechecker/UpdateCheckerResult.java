package com.daltato.android.softwareupdate.rampo.updatechecker;

/**
 * Receives the outcome of an {@link UpdateChecker} check, always on the main thread.
 * <p/>
 */
public interface UpdateCheckerResult {

    /**
     * A newer version was found in at least the required number of checks.
     *
     * @param newVersion the version on the store
     * @param url        the address of the store page
     */
    void foundUpdateAndShowIt(String newVersion, String url);

    /**
     * A newer version was found, in fewer than the required number of checks so far.
     *
     * @param newVersion the version on the store
     * @param url        the address of the store page
     */
    void foundUpdateAndDontShowIt(String newVersion, String url);

    /**
     * The installed version is the same as, or newer than, the store's.
     *
     * @param lastVersion the version on the store
     * @param url         the address of the store page
     */
    void returnUpToDate(String lastVersion, String url);

    /**
     * The store publishes several APKs, so its version reads "Varies with device".
     */
    void returnMultipleApksPublished();

    /**
     * There is no network, or the store could not be reached.
     */
    void returnNetworkError();

    /**
     * The store has no page for the package (HTTP 404).
     */
    void returnAppUnpublished();

    /**
     * The store page holds no version, or the store answered with another HTTP error.
     */
    void returnStoreError();
}
