/*
 * The camera page, driving the legacy android.hardware.Camera. checkPermissionWhenVisible asks for
 * CAMERA through Dexter and, once it is granted, calls startCamera. startCamera opens the default
 * camera, attaches the preview surface and registers a surface callback that restarts the preview
 * when the surface is recreated. onPause calls stopCamera, so the camera is released on every
 * pause and startCamera must run again to show a preview. A capture writes the JPEG bytes to a
 * timestamped file in the app's external Pictures directory and reports its absolute path.
 */
package com.ralrivio.android.ui.common.importpropic.view.camera

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.ralrivio.android.R
import com.ralrivio.android.ui.common.importpropic.view.PhotoSourceCallback
import java.io.File
import timber.log.Timber

/**
 * The camera page of the import screen. The camera is opened when the page is shown and released
 * when another page is shown; a capture is saved as a JPEG file and its path is reported through
 * the photo source callback.
 */
@Suppress("DEPRECATION")
class CameraFragment : Fragment() {

    /**
     * Optional. With none set, a capture is still written to a file but not reported.
     */
    private var photoSourceCallback: PhotoSourceCallback? = null
    /**
     * Null while the camera is closed. startCamera uses this to avoid opening twice, and
     * takePicture uses it to ignore taps.
     */
    private var camera: Camera? = null
    /**
     * Kept so a later startCamera can remove the old callback before adding a new one, leaving one
     * registered callback per holder.
     */
    private var surfaceCallback: SurfaceHolder.Callback? = null

    fun setPhotoSourceCallback(photoSourceCallback: PhotoSourceCallback) {
        this.photoSourceCallback = photoSourceCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_camera, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.camera_capture_button).setOnClickListener { takePicture() }
    }

    override fun onPause() {
        super.onPause()
        stopCamera()
    }

    /**
     * Asks for the camera permission; once it is granted the preview starts.
     */
    fun checkPermissionWhenVisible() {
        val activity = activity ?: return
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    startCamera()
                }

                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                    // Continues the request without showing any rationale.
                    token?.continuePermissionRequest()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    // A denial only logs, so the preview stays empty.
                    Timber.d("Camera permission denied")
                }
            })
            .onSameThread()
            .check()
    }

    /**
     * Opens the camera and shows its preview. Does nothing before the view exists, without the
     * permission, or while the camera is already open.
     */
    fun startCamera() {
        val context = context ?: return
        val preview = view?.findViewById<SurfaceView>(R.id.camera_preview) ?: return
        // The permission is checked again here because startCamera is public and can be called
        // without going through the Dexter request.
        if (camera != null ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) return

        try {
            // Opens the first back-facing camera. If none exists the result is null and the calls
            // below do nothing.
            camera = Camera.open()
            camera?.setPreviewDisplay(preview.holder)
            camera?.startPreview()
            // Drops the callback left from an earlier open before registering a new one.
            surfaceCallback?.let { preview.holder.removeCallback(it) }
            val callback = object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    // Reattaches the preview when the surface is recreated. After stopCamera,
                    // camera is null and these calls do nothing.
                    camera?.setPreviewDisplay(holder)
                    camera?.startPreview()
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

                override fun surfaceDestroyed(holder: SurfaceHolder) {}
            }
            preview.holder.addCallback(callback)
            surfaceCallback = callback
        } catch (e: Exception) {
            Timber.e(e, "Could not open the camera")
            // Releases a camera that opened but failed to start its preview, and resets the field
            // so a later start can retry.
            stopCamera()
        }
    }

    /**
     * Stops the preview and releases the camera for other apps.
     */
    fun stopCamera() {
        camera?.stopPreview()
        camera?.release()
        // Clearing the field lets startCamera open the camera again and makes takePicture ignore
        // taps.
        camera = null
    }

    private fun takePicture() {
        val camera = camera ?: return
        camera.takePicture(null, null, Camera.PictureCallback { data, _ ->
            this@CameraFragment.camera?.startPreview()
            // Without a context or external files directory, the captured bytes are dropped and
            // nothing is reported.
            val dir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return@PictureCallback
            val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
            file.writeBytes(data)
            photoSourceCallback?.onPhotoSelectedFromCamera(file.absolutePath)
        })
    }

    companion object {
        fun newInstance(): CameraFragment = CameraFragment()
    }
}
