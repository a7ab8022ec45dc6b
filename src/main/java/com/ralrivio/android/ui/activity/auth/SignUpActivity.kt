/*
 * Runs a sign-up screen. Watchers on the name, email, password and confirm fields each update one
 * of three validity flags and then call validateFields, which enables the sign-up button only
 * while all three flags are true. A click reads the four field values and posts them through the
 * Retrofit service built in onCreate, on an IO thread. The reply comes back on the main thread as
 * a toast. Each request's subscription is kept in a CompositeDisposable that onDestroy clears.
 */
package com.ralrivio.android.ui.activity.auth

import android.os.Bundle
import android.text.Editable
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralrivio.android.R
import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.base.data.retrofit.ResponseError
import com.ralrivio.android.common.textwatcher.SimpleTextWatcher
import com.ralrivio.android.model.auth.User
import com.ralrivio.android.network.services.UserService
import com.ralrivio.android.utils.ValidationUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class SignUpActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener is attached, so the button's click handler never
     * sees it uninitialized.
     */
    private lateinit var userService: UserService
    /**
     * Holds every sign-up request's subscription so onDestroy can dispose in-flight calls and
     * their callbacks stop reaching this activity.
     */
    private val disposables = CompositeDisposable()

    /**
     * These start false and are only combined in validateFields, which runs solely from the text
     * watchers, so the button's state before the first edit comes from the layout.
     */
    private var isFullNameValid: Boolean = false
    private var isEmailValid: Boolean = false
    private var isPasswordValid: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sign_up_activity)
        // The RxJava2 call adapter lets postUser return an Rx type that the click handler
        // subscribes to, and Moshi handles the JSON conversion.
        val retrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create())
            .baseUrl(ApiUtils.BASE_URL)
            .build()
        userService = retrofit.create(UserService::class.java)

        findViewById<TextInputEditText>(R.id.sign_up_activity_full_name_text_input_edit_text)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(after: Editable) {
                    super.afterTextChanged(after)
                    // Any non-empty text counts, so a name of a single space sets the flag to
                    // true.
                    isFullNameValid = after.isNotEmpty()
                    validateFields()
                }
            })

        findViewById<TextInputEditText>(R.id.sign_up_activity_email_text_input_edit_text)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(after: Editable) {
                    super.afterTextChanged(after)
                    // Kotlin's infix and does not short-circuit, so isEmail runs even on empty
                    // text, and the flag is true only when both checks hold.
                    isEmailValid = after.isNotEmpty() and
                            ValidationUtil.isEmail(after.toString())
                    validateFields()
                }
            })

        findViewById<TextInputEditText>(R.id.sign_up_activity_password_text_input_edit_text)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(after: Editable) {
                    super.afterTextChanged(after)
                    // This compares against the confirm field's current text, so typing "abc" with
                    // an empty confirm gives false, and two empty fields give true.
                    isPasswordValid = after.toString() == findViewById<TextInputEditText>(
                        R.id.sign_up_activity_password_confirm_text_input_edit_text
                    ).text.toString()
                    validateFields()
                }
            })

        findViewById<TextInputEditText>(R.id.sign_up_activity_password_confirm_text_input_edit_text)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(after: Editable) {
                    super.afterTextChanged(after)
                    // The confirm field is checked against the password field's text at the moment
                    // the confirm text changes, and this result decides isPasswordValid (as does the
                    // password field's watcher) and the error shown under the confirm field.
                    if (after.toString() == findViewById<TextInputEditText>(
                            R.id.sign_up_activity_password_text_input_edit_text
                        ).text.toString()
                    ) {
                        // Setting the error to null removes any mismatch message the else branch
                        // showed earlier.
                        findViewById<TextInputLayout>(R.id.sign_up_activity_password_confirm_text_input_layout)
                            .error =
                            null
                        isPasswordValid = true
                    } else {
                        findViewById<TextInputLayout>(R.id.sign_up_activity_password_confirm_text_input_layout)
                            .error =
                            "Your password does not match."
                        isPasswordValid = false
                    }
                    validateFields()
                }
            })

        // The field values are read at click time, not taken from the watchers, so the request
        // carries whatever text is shown when the button is pressed.
        findViewById<Button>(R.id.sign_up_activity_sign_up_button)
            .setOnClickListener {
                disposables.add(userService
                    .postUser(
                        User.PostRequest(
                            "android",
                            findViewById<TextInputEditText>(R.id.sign_up_activity_email_text_input_edit_text).text.toString(),
                            findViewById<TextInputEditText>(R.id.sign_up_activity_password_text_input_edit_text).text.toString(),
                            findViewById<TextInputEditText>(R.id.sign_up_activity_full_name_text_input_edit_text).text.toString()
                        )
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            Toast.makeText(this, "Sign-in success!", Toast.LENGTH_SHORT).show()
                        },
                        {
                            // Only HttpException has a branch, so any other error type matches
                            // nothing and shows no message.
                            when (it) {
                                is HttpException -> {
                                    // The parsed error is nullable, so safe calls are used. Inside
                                    // the 400 branch the equality check proves it non-null, so
                                    // data is reached directly.
                                    val errorResponse =
                                        ResponseError.serializeFromHTTPException(it)
                                    if (errorResponse?.code == 400) {
                                        Toast.makeText(
                                            this,
                                            errorResponse.data?.message,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this,
                                            errorResponse?.data?.message,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        }
                    ))
            }
    }

    override fun onDestroy() {
        // clear disposes the pending subscriptions but leaves the container usable, and it runs
        // before super.onDestroy.
        disposables.clear()
        super.onDestroy()
    }

    private fun validateFields() {
        // The button is enabled only when all three flags are true. For example, a valid name and
        // email with mismatched passwords leaves it disabled.
        findViewById<Button>(R.id.sign_up_activity_sign_up_button).isEnabled =
            isFullNameValid and isEmailValid and isPasswordValid
    }
}
