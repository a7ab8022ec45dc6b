package com.ralrivio.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import timber.log.Timber;

public class DownLoadImage {

    /**
     * Saves the image (a URL or a local path) into Pictures/unum and tells the media scanner, so
     * it shows in the gallery. Runs on the calling thread; failures are only logged.
     */
    public static void saveImageToLocalStorage(String imageUri, Activity activity) {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "unum");
            dir.mkdirs();
            File file = new File(dir, "unum_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = imageUri.startsWith("http") ? new URL(imageUri).openStream()
                    : activity.getContentResolver().openInputStream(imageUri.contains("://") ? Uri.parse(imageUri) : Uri.fromFile(new File(imageUri)));
                 OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            }
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
