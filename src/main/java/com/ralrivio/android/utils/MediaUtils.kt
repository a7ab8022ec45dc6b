/*
 * Lists the file paths of the device's images or videos through one MediaStore query helper, which
 * sorts the rows by date added.
 */
package com.ralrivio.android.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Paths of the device's images, newest first.
 */
fun Context.getListOfImages(): List<String> =
        queryMediaPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED)

/**
 * Paths of the device's videos, newest first.
 */
fun Context.getListOfVideos(): List<String> =
        queryMediaPaths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED)

private fun Context.queryMediaPaths(uri: Uri, dataColumn: String, dateColumn: String): List<String> {
    val paths = ArrayList<String>()
    // Only the path column is asked for; a null cursor gives an empty list, and use closes the
    // cursor.
    contentResolver.query(uri, arrayOf(dataColumn), null, null, "$dateColumn DESC")?.use { cursor ->
        val column = cursor.getColumnIndexOrThrow(dataColumn)
        while (cursor.moveToNext()) {
            // Rows with a null path are skipped, so the list can be shorter than the cursor.
            cursor.getString(column)?.let { paths.add(it) }
        }
    }
    return paths
}
