/*
 * Sets up the login view once it loads. It fills the terms text with a privacy-policy link, a
 * joining string, then a terms-of-service link, all in black. It also makes those links tappable
 * and forwards connect-button clicks to the listener.
 */
package com.ralrivio.android.login.login

import android.graphics.Color
import android.text.method.LinkMovementMethod
import com.ralrivio.android.base.extensions.span.link
import com.ralrivio.android.base.extensions.span.span
import com.ralrivio.android.login.R
import com.ralrivio.components.Presenter

class LoginLoginPresenter(view: LoginLoginView, val listener: Listener) : Presenter<LoginLoginView>(view) {

    override fun didLoad() {
        super.didLoad()
        val color = Color.BLACK
        val context = view.context
        view.termsOfService.text = span {
            link("https://legal.example/privacy-policy/", context.getString(R.string.privacy_policy), color) { textColor = color }
            +context.getString(R.string.privacy_policy_and_terms_of_service_format)
            link("https://legal.example/terms-of-service/", context.getString(R.string.terms_of_service), color) { textColor = color }
        }.build()
        // Without LinkMovementMethod, the link spans would render but would not respond to taps.
        view.termsOfService.movementMethod = LinkMovementMethod.getInstance()
        view.connectToInstagramButton.setOnClickListener {
            listener.onConnectInstagram()
        }
    }

    /**
     * Implemented by LoginLoginInteractor.
     */
    interface Listener {

        fun onConnectInstagram()
    }
}
