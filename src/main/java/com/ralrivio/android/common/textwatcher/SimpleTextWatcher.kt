/*
 * Implements every TextWatcher callback as an empty no-op, so subclasses can override only the
 * callbacks they need.
 */
package com.ralrivio.android.common.textwatcher

import android.text.Editable
import android.text.TextWatcher

open class SimpleTextWatcher : TextWatcher {

    override fun afterTextChanged(after: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
