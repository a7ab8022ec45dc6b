package com.ralrivio.android.helper;

/**
 * Errors reported by the camera view.
 */
public interface ErrorLisenter {
    void onError();

    void AudioPermissionError();
}
