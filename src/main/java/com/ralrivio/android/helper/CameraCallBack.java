package com.ralrivio.android.helper;

/**
 * Reports the path of a file the camera has just saved.
 */
public interface CameraCallBack {
    void sendFileName(String filePath);
}
