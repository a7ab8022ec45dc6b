/*
 * Stand-in for android-gif-drawable's GifImageView: the served library decodes GIFs in a native
 * library built for Android devices, which cannot load on this JVM host. A plain ImageView that
 * shows what it is given (a GIF resource shows its first frame); only what this app uses.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
