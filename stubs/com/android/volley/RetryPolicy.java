/*
 * Stand-in for the company fork of Volley: how long to wait and how often to try again.
 */
package com.android.volley;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();
}
