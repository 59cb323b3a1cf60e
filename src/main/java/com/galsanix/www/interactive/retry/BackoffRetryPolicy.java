package com.galsanix.www.interactive.retry;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Retries up to maxRetries times, waiting backoffMs plus stepMs for each retry already made
 * before the next one.
 */
public class BackoffRetryPolicy implements RetryPolicy {
    private final int maxRetries;
    private final int backoffMs;
    private final int stepMs;
    private int retryCount;

    public BackoffRetryPolicy(int maxRetries, int backoffMs, int stepMs) {
        this.maxRetries = maxRetries;
        this.backoffMs = backoffMs;
        this.stepMs = stepMs;
    }

    @Override
    public int getCurrentTimeout() {
        return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    }

    @Override
    public int getCurrentRetryCount() {
        return retryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        if (retryCount >= maxRetries) {
            throw error;
        }
        try {
            Thread.sleep(backoffMs + (long) stepMs * retryCount);
        } catch (InterruptedException e) {
            throw error;
        }
        retryCount++;
    }
}
