package com.ralrivio.android.login.splash

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * View for [LoginSplashRouter].
 */
class LoginSplashView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle)
