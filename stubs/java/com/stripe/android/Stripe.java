// Stand-in for the Stripe Android client (stripe-android in a form this app's calls fit is not
// served here): only the members this app calls. This is the billing stand-in: it always answers
// unpaid. createToken never makes a token; it reports an error to the callback on the main thread.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;

public class Stripe {

    private final Context context;
    private final String publishableKey;

    public Stripe(Context context, String publishableKey) throws AuthenticationException {
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new AuthenticationException("No API key provided.");
        }
        this.context = context;
        this.publishableKey = publishableKey;
    }

    public void createToken(Card card, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Exception("Billing is not available: the card was not charged."));
            }
        });
    }
}
