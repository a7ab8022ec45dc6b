/*
 * Stores the image upload width in the private "unum_session" preferences and maps it to one of
 * two Quality levels. getQuality and setQuality convert between the enum and the stored int. Utils
 * reads this value as the target width when it downscales images.
 */
package com.ralrivio.android.base;

import android.content.Context;
import android.content.SharedPreferences;

public class ImageUploadQuality {
    public static final String APP_PREF = "unum_session";
    private static final String UNUM_UPLOAD_QUALITY = "uploadQuality";

    public enum Quality {
        GOOD(1080), HIGH(1620);

        private final int maxImageWidth;
        Quality(int maxImageWidth) {
            this.maxImageWidth = maxImageWidth;
        }

        public static Quality fromMaxImageWidth(int maxImageWidth) {
            if (maxImageWidth == GOOD.getMaxImageWidth()) {
                return GOOD;
            } else if (maxImageWidth == HIGH.getMaxImageWidth()) {
                return HIGH;
            } else {
                // Any other stored value falls back to GOOD, including the 0 returned when nothing
                // has been saved.
                return GOOD;
            }
        }

        public int getMaxImageWidth() {
            return maxImageWidth;
        }
    }

    public static Quality getQuality(Context context) {
        return Quality.fromMaxImageWidth(getUploadQuality(context));
    }

    public static void setQuality(Context context, Quality quality) {
        setUploadQuality(context, quality.getMaxImageWidth());
    }

    public static int getUploadQuality(Context context) {
        // This is the raw stored width, and 0 means the value was never set.
        return context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE)
                      .getInt(UNUM_UPLOAD_QUALITY, 0);
    }

    public static void setUploadQuality(Context context, int uploadQuality) {
        SharedPreferences pref = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(UNUM_UPLOAD_QUALITY, uploadQuality);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getUploadQuality already sees the new value.
        editor.apply();
    }
}
