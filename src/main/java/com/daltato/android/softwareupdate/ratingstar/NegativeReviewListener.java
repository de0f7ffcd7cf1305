/*
 * Single-method callback that receives an integer star count from its caller.
 */
package com.daltato.android.softwareupdate.ratingstar;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
