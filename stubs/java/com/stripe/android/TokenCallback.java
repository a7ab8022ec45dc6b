// Stand-in for Stripe's token callback (stripe-android in a form this app's calls fit is not served
// here): only the members this app implements.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {

    void onSuccess(Token token);

    void onError(Exception error);
}
