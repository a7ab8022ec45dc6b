/*
 * Moshi-parsed draft payload with a required _id and isDefault flag; toDraft copies both into a
 * new Draft.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.JsonClass
import com.ralrivio.android.network.session.Draft

@JsonClass(generateAdapter = true)
data class DraftResponse(
        val _id: String,
        val isDefault: Boolean
) {

    fun toDraft(): Draft {
        val draft = Draft()
        draft._id = this._id
        draft.isDefault = this.isDefault
        return draft
    }
}
