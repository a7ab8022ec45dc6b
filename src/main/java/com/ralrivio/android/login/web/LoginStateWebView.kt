/*
 * Frame layout whose splash and web view children come from its inflated layout; both fields are
 * looked up by id once inflation completes, and reading them earlier throws because they are
 * lateinit.
 */
package com.ralrivio.android.login.web

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrivio.android.login.R

class LoginStateWebView @JvmOverloads constructor(
        context : Context,
        attrs : AttributeSet? = null,
        defStyleAttr : Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var splash : ConstraintLayout
    lateinit var loginWebView : LoginWebView

    /**
     * Children exist only after inflation finishes, so the lookups cannot run in the constructor.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        splash = findViewById(R.id.login_state_web_view_splash)
        loginWebView = findViewById(R.id.login_web_view)

    }

}
