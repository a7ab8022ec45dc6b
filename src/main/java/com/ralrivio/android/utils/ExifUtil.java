/*
 * Reads a photo file's EXIF orientation tag and applies the matching matrix to its decoded bitmap.
 * rotateBitmap calls exifOrientation itself, so the caller passes both the file path and the
 * bitmap decoded from it.
 */
package com.ralrivio.android.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads a photo's EXIF orientation and turns its bitmap upright.
 */
public class ExifUtil {

    /**
     * The EXIF orientation of the file, ORIENTATION_NORMAL when it has none or cannot be read.
     */
    public static int exifOrientation(String src) {
        try {
            // Opening the interface reads the file's metadata; an unreadable file throws
            // IOException.
            ExifInterface exif = new ExifInterface(src);
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * The bitmap turned and mirrored as the file's EXIF orientation says.
     */
    public static Bitmap rotateBitmap(String src, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Each case builds the turn or mirror that brings the stored pixels upright.
        switch (exifOrientation(src)) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // Rotating by 180 maps (x, y) to (-x, -y), and postScale(-1, 1) then gives (x,
                // -y), a pure vertical mirror.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // Normal and unknown orientations return the same bitmap object without making a
                // new one.
                return bitmap;
        }
        // Makes a new, filtered bitmap and leaves the input as it is; a quarter turn swaps the
        // sides, so 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
