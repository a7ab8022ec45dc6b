/*
 * Lists three operation kinds, each paired with its lowercase string name.
 */
package com.ralrivio.android.base.data.model

enum class Type(val type: String) {
    UPLOAD("upload"),
    DELETE("delete"),
    MOVE("move")
}
