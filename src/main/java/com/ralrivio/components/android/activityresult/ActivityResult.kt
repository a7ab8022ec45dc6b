package com.ralrivio.components.android.activityresult

import android.content.Intent

/**
 * A data class representing parameters required for the [android.app.Activity.onActivityResult] callback. This is
 * mostly used by systems which start activities for a result, and thus needs to support
 * interaction with this callback. See
 * [ActivityResultStream][com.ralrivio.components.android.activityresult.ActivityResultStream] for methods which allows
 * generic retrieval of this data interface.
 */
data class ActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
)
