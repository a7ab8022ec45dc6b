/*
 * Immutable pair of a post id and a file URI string, compared by value.
 */
package com.ralrivio.android.model.workers

data class UploadTask(val postId: String, val fileUri: String)
