package com.ralrivio.android.helper;

import android.graphics.Bitmap;

/**
 * Results reported by the camera view: a taken photo, a recorded video's path, or leaving.
 */
public interface JCameraLisenter {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url);

    void quit();
}
