/*
 * A pair of callbacks that reports whether a subscription request and the session restart after it
 * succeeded.
 */
package com.ralrivio.android.network;

public interface SubscriptionSuccessCallback {
    public void onSubscribeSuccess();
    public void onSubscribeError(Throwable throwable);
}
