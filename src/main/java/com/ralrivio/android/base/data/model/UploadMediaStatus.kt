/*
 * Two upload states; COMPLETE carries the string "success", not "complete".
 */
package com.ralrivio.android.base.data.model

enum class UploadMediaStatus(val status: String) {
    IN_PROGRESS("in-progress"),
    COMPLETE("success")
}
