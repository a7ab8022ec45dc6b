/*
 * Opens the device camera once and keeps it, stopping and restarting only its preview as the host
 * calls pauseCamera and resumeCamera, and saves each shot as a JPEG whose path goes to the
 * PhotoSourceCallback. resumeCamera first checks the camera permission and asks through Dexter
 * when it is missing; startPreview then opens the camera and binds it to the layout's SurfaceView.
 * The camera field is the state these methods share: startPreview creates it, takePicture and
 * pauseCamera need it, and onDestroyView clears it.
 */
package com.ralrivio.android.ui.common.importpropic.view.camera

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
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
 * The camera page used when the camera_v2 flag is on. Unlike [CameraFragment] the camera stays
 * open while the import screen lives: leaving the page only pauses the preview, and coming back
 * resumes it. The camera is released when the fragment's view goes away.
 */
@Suppress("DEPRECATION")
class CameraFragmentV2 : Fragment() {

    /**
     * Set by the host after newInstance; while it is null, captured photos are still written to
     * disk but nobody is told about them.
     */
    private var photoSourceCallback: PhotoSourceCallback? = null
    /**
     * Null until startPreview opens the camera and again after onDestroyView; while null,
     * pauseCamera and the capture button do nothing.
     */
    private var camera: Camera? = null

    fun setPhotoSourceCallback(photoSourceCallback: PhotoSourceCallback) {
        this.photoSourceCallback = photoSourceCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_camera, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.camera_capture_button).setOnClickListener { takePicture() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release before dropping the reference, so the hardware is freed and a later startPreview
        // opens a fresh camera instead of using a released one.
        camera?.release()
        camera = null
    }

    fun pauseCamera() {
        // Only the frames stop; the camera stays open, so resumeCamera does not have to open it
        // again.
        camera?.stopPreview()
    }

    /**
     * Opens the camera on first use (asking for the permission if needed) and restarts its preview.
     */
    fun resumeCamera() {
        // A detached fragment has no context, so nothing is checked or asked for.
        val context = context ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startPreview()
            return
        }
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    startPreview()
                }

                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                    // Continues straight to the system dialog without showing a rationale first.
                    token?.continuePermissionRequest()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    // A denial is only logged; the camera stays null, so there is no preview and
                    // capture does nothing.
                    Timber.d("Camera permission denied")
                }
            })
            .onSameThread()
            .check()
    }

    private fun startPreview() {
        // Needs the fragment's view; before onViewCreated or after onDestroyView this returns
        // without opening anything.
        val preview = view?.findViewById<SurfaceView>(R.id.camera_preview) ?: return
        try {
            if (camera == null) {
                // Opened only on the first call; later resumes reuse the same camera object.
                camera = Camera.open()
            }
            camera?.setPreviewDisplay(preview.holder)
            camera?.startPreview()
        } catch (e: Exception) {
            // Failures such as the camera already being in use are logged, and the page is left
            // without a preview.
            Timber.e(e, "Could not open the camera")
        }
    }

    private fun takePicture() {
        val camera = camera ?: return
        // Null shutter and raw callbacks, so only the JPEG bytes arrive, in the callback below.
        camera.takePicture(null, null, Camera.PictureCallback { data, _ ->
            this@CameraFragmentV2.camera?.startPreview()
            // The preview has already been restarted, so when the fragment is detached the shot is
            // dropped without leaving the camera stalled.
            val dir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return@PictureCallback
            // The millisecond timestamp names the file, so each capture gets its own file in the
            // app's pictures directory.
            val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
            file.writeBytes(data)
            photoSourceCallback?.onPhotoSelectedFromCamera(file.absolutePath)
        })
    }

    companion object {
        /**
         * The callback is not part of construction; setPhotoSourceCallback must be called
         * separately.
         */
        fun newInstance(): CameraFragmentV2 = CameraFragmentV2()
    }
}
