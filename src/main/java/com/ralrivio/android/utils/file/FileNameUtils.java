package com.ralrivio.android.utils.file;

/**
 * File name helpers for local paths and URLs.
 */
public class FileNameUtils {

    /**
     * The last segment of a path or URL: "a/b/c.jpg" gives "c.jpg". Null gives null.
     */
    public static String getName(String filename) {
        if (filename == null) {
            return null;
        }
        int index = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        return filename.substring(index + 1);
    }
}
