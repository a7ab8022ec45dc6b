/*
 * Lists four operation states, each paired with a lowercase string such as "in-progress".
 */
package com.ralrivio.android.base.data.model

enum class Status(val status: String) {
    SUCCESS("success"),
    IN_PROGRESS("in-progress"),
    FAILURE("failure"),
    CANCELLED("cancelled")
}
