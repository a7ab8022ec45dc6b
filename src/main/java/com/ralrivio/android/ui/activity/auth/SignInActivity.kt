/*
 * Signs a user in with email and password against the API. onCreate builds its own Retrofit client
 * and LoginService, then wires two text watchers that update validity flags and toggle the button
 * through validateFields. A click posts the current field contents on the IO scheduler, delivers
 * the outcome on the main thread and reports it with a toast. Subscriptions go into a
 * CompositeDisposable, which onDestroy clears.
 */
package com.ralrivio.android.ui.activity.auth

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.ralrivio.android.R
import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.base.data.retrofit.APIResponse
import com.ralrivio.android.base.data.retrofit.ResponseError
import com.ralrivio.android.common.textwatcher.SimpleTextWatcher
import com.ralrivio.android.model.auth.Login
import com.ralrivio.android.network.services.LoginService
import com.ralrivio.android.utils.ValidationUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class SignInActivity : AppCompatActivity() {

    /**
     * Both flags start false and change only in the text watchers. The button is enabled only
     * while both are true.
     */
    private var isEmailValid: Boolean = false
    private var isPasswordValid: Boolean = false
    /**
     * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var loginService: LoginService
    private val disposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.sign_in_activity)

        // Built per activity, with the RxJava2 call adapter so service methods can return reactive
        // types and Moshi for JSON bodies.
        val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create())
                .baseUrl(ApiUtils.BASE_URL)
                .build()

        loginService = retrofit.create(LoginService::class.java)

        findViewById<TextInputEditText>(R.id.sign_in_activity_email_text_input_edit_text)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    // `and` is the non-short-circuit boolean infix, so isEmail runs even on empty
                    // text. The result is still false in that case.
                    isEmailValid = s.isNotEmpty() and ValidationUtil.isEmail(s.toString())
                    validateFields()
                }
            })

        findViewById<TextInputEditText>(R.id.sign_in_activity_password_text_input_edit_text)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    // Any non-empty password counts as valid. No length or content rule applies.
                    isPasswordValid = s.isNotEmpty()
                    validateFields()
                }
            })

        findViewById<Button>(R.id.sign_in_activity_sign_up_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Both fields are read at click time, so the request carries the text
                    // currently shown rather than the values the watchers last checked.
                    disposables.add(loginService
                        .postUser(Login.PostRequest("android",
                            findViewById<TextInputEditText>(R.id.sign_in_activity_email_text_input_edit_text).text.toString(),
                            findViewById<TextInputEditText>(R.id.sign_in_activity_password_text_input_edit_text).text.toString()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<APIResponse<Login.PostResponse>> {
                                override fun accept(t: APIResponse<Login.PostResponse>) {
                                    Toast.makeText(this@SignInActivity, "Log in success!", Toast.LENGTH_SHORT).show()
                                }
                            }, object : Consumer<Throwable> {
                                override fun accept(t: Throwable) {
                                    // Only HTTP errors produce a toast. Any other throwable, such
                                    // as a connectivity failure, is consumed here with no
                                    // feedback.
                                    if (t is HttpException) {
                                        // The parsed error is nullable. When it is null, the when
                                        // falls to the else branch, which uses safe calls for the
                                        // message.
                                        val err: ResponseError? = ResponseError.serializeFromHTTPException(t)
                                        when (err?.code) {
                                            // Matching 400 implies err is non-null, so err.data is
                                            // read without safe calls.
                                            HttpURLConnection.HTTP_BAD_REQUEST -> {
                                                Toast.makeText(
                                                    this@SignInActivity,
                                                    err.data.message,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                            else -> {
                                                Toast.makeText(
                                                    this@SignInActivity,
                                                    err?.data?.message,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }
                                    }
                                }

                            }
                        ))
                }
            })
    }

    override fun onDestroy() {
        // Clearing disposes any login still in flight, so its callbacks cannot show a toast after
        // the activity is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Runs after every text change in either field and looks the button up again through
     * findViewById each time.
     */
    private fun validateFields() {
        findViewById<Button>(R.id.sign_in_activity_sign_up_button).isEnabled =
            isEmailValid and isPasswordValid
    }


}
