/*
 * Sends grid actions to GridMediaUploadService through intents. startUpload packs the media list
 * into a START_UPLOAD intent, and onUploadBannerCancel sends a CANCEL_UPLOAD intent to the same
 * service.
 */
package com.ralrivio.android.grid.grid

import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.grid.grid.service.GridMediaUploadService
import com.ralrivio.components.ViewRouter
import com.ralrivio.components.android.ComponentActivity

class GridRouter(
    view: GridView,
    component: GridComponent,
    interactor: GridInteractor
) : ViewRouter<GridRouter, GridComponent, GridInteractor, GridView>(
    view,
    component,
    interactor
) {

    fun startUpload(mediaList: List<Media>) {
        val activity: ComponentActivity<*, *> = this.component.componentActivity()
        val mediaUploadServiceIntent =
            Intent(activity, GridMediaUploadService::class.java)
        val bundle = Bundle()
        // putParcelableArrayList requires an ArrayList of Parcelable items, so the list is copied.
        val mediaArrayList = ArrayList<Media>()
        mediaArrayList.addAll(mediaList)
        bundle.putParcelableArrayList(
            GridMediaUploadService.MEDIA_UPLOAD_IDS,
            mediaArrayList
        )
        // The list sits inside a Bundle stored under the same key, so the receiver must read the
        // Bundle first and then the list.
        mediaUploadServiceIntent.putExtra(
            GridMediaUploadService.MEDIA_UPLOAD_IDS,
            bundle
        )
        mediaUploadServiceIntent.action =
            GridMediaUploadService.START_UPLOAD
        // From Android O, a service started with startForegroundService must call startForeground
        // soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(mediaUploadServiceIntent)
        } else {
            activity.startService(mediaUploadServiceIntent)
        }
    }

    fun onUploadBannerCancel() {
        val intent = Intent(
            this.component.componentActivity(),
            GridMediaUploadService::class.java
        )
        intent.action =
            GridMediaUploadService.CANCEL_UPLOAD
        this.component.componentActivity().startService(intent)
    }

    /**
     * Supplies the concrete router type for the generic base class.
     */
    override fun getThis(): GridRouter {
        return this
    }
}
