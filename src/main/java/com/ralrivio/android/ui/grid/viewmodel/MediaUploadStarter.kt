/*
 * Starts MediaUploadService with a START_UPLOAD intent carrying the given Parcelable media list,
 * each time the Action runs.
 */
package com.ralrivio.android.ui.grid.viewmodel

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import com.ralrivio.android.UnumApplication
import com.ralrivio.android.ui.grid.service.MediaUploadService

import io.reactivex.functions.Action

import java.util.ArrayList

internal class MediaUploadStarter(
    private val mediaListWithLocalId: List<Parcelable>
) : Action {

    override fun run() {
        // The context comes from the static UnumApplication.context, not from any caller.
        val context: Context = UnumApplication.context

        val startActionIntent = Intent(context, MediaUploadService::class.java)
        val bundle = Bundle()
        // putParcelableArrayList needs an ArrayList, so the list is copied into one.
        val bins = ArrayList<Parcelable>()
        bins.addAll(mediaListWithLocalId)
        bundle.putParcelableArrayList(MediaUploadService.MEDIA_UPLOAD_IDS, bins)
        // The list sits inside a Bundle stored under the same MEDIA_UPLOAD_IDS key, so a reader
        // takes the Bundle first, then the list.
        startActionIntent.putExtra(MediaUploadService.MEDIA_UPLOAD_IDS, bundle)
        startActionIntent.action = MediaUploadService.START_UPLOAD
        // Android O and later require a foreground service for background uploads
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startActionIntent)
        } else {
            context.startService(startActionIntent)
        }
    }
}
