/*
 * Runs android.hardware.Camera behind a full-screen preview with two overlaid text buttons. Two
 * flags, surfaceReady and paused, gate openCamera. Whichever of surfaceCreated and onResume comes
 * last opens the camera, and surfaceDestroyed or onPause stops any recording and releases it. A
 * non-null recorder means a video is in progress: startRecording unlocks the camera for
 * MediaRecorder, and stopRecording or a failed start relocks it and restarts the preview. Camera
 * and recorder exceptions are caught and reported through the error listener.
 */
package com.ralrivio.android.views

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralrivio.android.R
import com.ralrivio.android.helper.ErrorLisenter
import com.ralrivio.android.helper.JCameraLisenter
import java.io.File

/**
 * Camera screen of the legacy CameraFragment: a live preview of the back camera, a shutter (tap
 * for a photo, hold for a video while recording is one of the features) and a close button.
 * A photo is kept in [captureBitmap] and handed to the listener; a video is saved under the
 * video path and its file path handed to the listener. The host calls [onResume] and [onPause]
 * from its own lifecycle; the camera is open only between them while the preview surface exists.
 */
class JCameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), SurfaceHolder.Callback {

    /**
     * The last photo taken, or null before the first one.
     */
    @JvmField
    var captureBitmap: Bitmap? = null

    private val preview = SurfaceView(context)
    private val shutter = TextView(context)
    private val close = TextView(context)

    /**
     * Non-null only from a successful openCamera until releaseCamera.
     */
    private var camera: Camera? = null
    /**
     * Non-null exactly while a video is being recorded; it is set only after start succeeds and
     * cleared at the start of stopRecording.
     */
    private var recorder: MediaRecorder? = null
    private var videoFile: File? = null
    private var surfaceReady = false
    /**
     * It starts false, so a surface created before the first onResume already opens the camera.
     */
    private var paused = false

    private var saveVideoPath: String = context.cacheDir.path
    /**
     * Both bits are set by default, 0x001 or 0x002 = 0x003.
     */
    private var features = FEATURE_CAPTURE or FEATURE_RECORD
    private var mediaQuality = 0
    private var errorLisenter: ErrorLisenter? = null
    private var jCameraLisenter: JCameraLisenter? = null

    init {
        setBackgroundColor(Color.BLACK)
        addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The surface callbacks drive opening and releasing the camera, because the preview needs
        // a live surface.
        preview.holder.addCallback(this)

        shutter.setText(R.string.camera_shutter)
        shutter.setTextColor(Color.BLACK)
        shutter.setBackgroundColor(Color.WHITE)
        shutter.gravity = Gravity.CENTER
        shutter.setPadding(PADDING, PADDING, PADDING, PADDING)
        addView(shutter, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = PADDING * 2 })

        close.setText(R.string.close)
        close.setTextColor(Color.WHITE)
        close.setPadding(PADDING, PADDING, PADDING, PADDING)
        addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))

        // The mask is tested before acting: with features = FEATURE_RECORD (2), 2 and 1 = 0, so a
        // tap does nothing.
        shutter.setOnClickListener { if (features and FEATURE_CAPTURE != 0) takePicture() }
        // Returning true consumes the long press, so no click and no photo follow when the finger
        // lifts.
        shutter.setOnLongClickListener { features and FEATURE_RECORD != 0 && startRecording() }
        shutter.setOnTouchListener { _, event ->
            if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && recorder != null) {
                stopRecording()
            }
            false
        }
        close.setOnClickListener { jCameraLisenter?.quit() }
    }

    fun setSaveVideoPath(path: String) {
        saveVideoPath = path
    }

    /**
     * A mask of what the shutter may do: [FEATURE_CAPTURE] for photos, [FEATURE_RECORD] for
     * videos, both by default.
     */
    fun setFeatures(features: Int) {
        this.features = features
    }

    /**
     * Video bit rate in bits per second; 0 keeps the camera's own profile.
     */
    fun setMediaQuality(bitRate: Int) {
        mediaQuality = bitRate
    }

    fun setErrorLisenter(errorLisenter: ErrorLisenter) {
        this.errorLisenter = errorLisenter
    }

    fun setJCameraLisenter(jCameraLisenter: JCameraLisenter) {
        this.jCameraLisenter = jCameraLisenter
    }

    fun onResume() {
        paused = false
        openCamera()
    }

    fun onPause() {
        // paused is set first so a surface callback cannot reopen the camera while paused.
        paused = true
        // Recording stops while camera is still set, so stopRecording can relock it before
        // releaseCamera frees it.
        if (recorder != null) stopRecording()
        releaseCamera()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        openCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        if (recorder != null) stopRecording()
        releaseCamera()
    }

    private fun openCamera() {
        // These checks make the repeated calls from onResume and surfaceCreated harmless.
        if (camera != null || !surfaceReady || paused) return
        try {
            // Camera.open returns null when the device has no back-facing camera; throwing sends
            // that case through the same error path.
            val opened = Camera.open() ?: throw IllegalStateException("no back camera")
            // camera is assigned before setup, so the catch block's releaseCamera also frees a
            // half-set-up camera.
            camera = opened
            // This fixed 90 degree rotation matches setOrientationHint(90) in startRecording.
            opened.setDisplayOrientation(90)
            opened.setPreviewDisplay(preview.holder)
            opened.startPreview()
        } catch (e: Exception) {
            releaseCamera()
            errorLisenter?.onError()
        }
    }

    private fun releaseCamera() {
        camera?.let {
            try {
                // stopPreview can throw when no preview is running; the error is ignored so that
                // release still runs.
                it.stopPreview()
            } catch (ignored: RuntimeException) {
            }
            it.release()
        }
        // Cleared so the next openCamera can open a fresh camera.
        camera = null
    }

    private fun takePicture() {
        val current = camera
        if (current == null) {
            errorLisenter?.onError()
            return
        }
        try {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            current.takePicture(null, null) { data, cam ->
                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                try {
                    // The preview stops after a capture, so it is restarted here before the result
                    // is handled.
                    cam.startPreview()
                } catch (ignored: RuntimeException) {
                }
                // decodeByteArray returns null when the data cannot be decoded.
                if (bitmap == null) {
                    errorLisenter?.onError()
                } else {
                    // The field is set before the listener runs, so the listener can read
                    // captureBitmap as well.
                    captureBitmap = bitmap
                    jCameraLisenter?.captureSuccess(bitmap)
                }
            }
        } catch (e: RuntimeException) {
            errorLisenter?.onError()
        }
    }

    /**
     * Returns true when recording has started, so the long press is used up.
     */
    private fun startRecording(): Boolean {
        // Without a camera the long press is left unconsumed.
        val current = camera ?: return false
        // The audio source below needs RECORD_AUDIO, so a missing grant is reported as an audio
        // permission error.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            errorLisenter?.AudioPermissionError()
            return false
        }
        val directory = File(saveVideoPath)
        directory.mkdirs()
        // Names follow video_<current millis>.mp4.
        val file = File(directory, "video_" + System.currentTimeMillis() + ".mp4")
        val mediaRecorder = MediaRecorder()
        try {
            // The camera must be unlocked before MediaRecorder can take it over with setCamera.
            current.unlock()
            mediaRecorder.setCamera(current)
            // The sources must be set before setProfile, which also sets the output format and
            // encoders.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            val profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)
            // For example, 2000000 replaces the profile's bit rate; 0 or a negative value keeps
            // it.
            if (mediaQuality > 0) profile.videoBitRate = mediaQuality
            mediaRecorder.setProfile(profile)
            mediaRecorder.setOrientationHint(90)
            mediaRecorder.setOutputFile(file.path)
            mediaRecorder.setPreviewDisplay(preview.holder.surface)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            mediaRecorder.release()
            relockCamera(current)
            file.delete()
            errorLisenter?.onError()
            return false
        }
        recorder = mediaRecorder
        videoFile = file
        return true
    }

    private fun stopRecording() {
        // Nothing is recording, so calls from the touch listener, onPause and surfaceDestroyed can
        // overlap safely.
        val mediaRecorder = recorder ?: return
        val file = videoFile
        // The fields are cleared before stopping, so a second call returns at once.
        recorder = null
        videoFile = null
        var saved = true
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // Stopping right after starting leaves no valid video.
            saved = false
        }
        // The recorder is released whether or not stop succeeded.
        mediaRecorder.release()
        // The camera is relocked only if it is still open.
        camera?.let { relockCamera(it) }
        if (saved && file != null) {
            jCameraLisenter?.recordSuccess(file.path)
        } else {
            // A failed stop leaves no usable file, so it is deleted and an error is reported
            // instead of a path.
            file?.delete()
            errorLisenter?.onError()
        }
    }

    private fun relockCamera(current: Camera) {
        try {
            // lock takes the camera back from MediaRecorder, and the preview is restarted for the
            // next shot; failures are ignored.
            current.lock()
            current.startPreview()
        } catch (ignored: RuntimeException) {
        }
    }

    companion object {
        /** Shutter feature: a tap takes a photo. */
        const val FEATURE_CAPTURE = 0x001

        /** Shutter feature: holding records a video. */
        const val FEATURE_RECORD = 0x002

        /**
         * Padding in pixels on both buttons; the shutter sits twice this above the bottom edge.
         */
        private const val PADDING = 32
    }
}
