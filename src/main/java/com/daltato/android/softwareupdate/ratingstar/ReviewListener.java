/*
 * Single-method callback that receives an integer star count from its caller.
 */
package com.daltato.android.softwareupdate.ratingstar;

public interface ReviewListener {
    void onReview(int stars);
}
