/*
 * Wraps an integer code in an object; two shared constants hold codes 0 and 1.
 */
package com.daltato.android.softwareupdate.rampo.updatechecker.notice;

/**
 * Supported notice types.
 * <p/>
 */

public class Notice {

    public static final Notice NOTIFICATION = new Notice(0);
    public static final Notice DIALOG = new Notice(1);

    int mNotice;

    public Notice(int notice) {
        mNotice = notice;
    }
}
