/*
 * Root view of the login screen layout. It holds the connect button and the terms text that the
 * presenter configures.
 */
package com.ralrivio.android.login.login

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrivio.android.login.R
import kotlin.jvm.JvmOverloads

class LoginLoginView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defAttrStyle: Int = 0) : ConstraintLayout(context, attributeSet, defAttrStyle) {

    internal lateinit var connectToInstagramButton: AppCompatButton

    internal lateinit var termsOfService: AppCompatTextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The children exist only after inflation finishes, so they are looked up here. Reading
        // these lateinit fields before this point throws.
        connectToInstagramButton = findViewById(R.id.login_login_connect_to_insta)
        termsOfService = findViewById(R.id.login_login_terms_of_service)
    }
}
