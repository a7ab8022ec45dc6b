// Stand-in for Stripe's authentication error (stripe-android in a form this app's calls fit is not
// served here): a checked exception, thrown by the Stripe stand-in's constructor when it is given no
// publishable key.
package com.stripe.android.exception;

public class AuthenticationException extends Exception {

    public AuthenticationException(String message) {
        super(message);
    }
}
