// Stand-in for Stripe's card token (stripe-android in a form this app's calls fit is not served
// here): only the members this app calls. The billing stand-in never hands one out.
package com.stripe.android.model;

public class Token {

    private final String id;

    Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
