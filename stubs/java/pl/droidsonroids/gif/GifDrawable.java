/*
 * Stand-in for android-gif-drawable's GifDrawable (its native decoder cannot load on this JVM
 * host): the first frame of a GIF resource, decoded by the platform; only what this app uses.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("resource " + id + " is not a decodable image");
        }
        return bitmap;
    }
}
