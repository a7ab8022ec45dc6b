/*
 * A text view that sets its typeface from a font file in the app assets in both constructors. The
 * font therefore applies whether the view is inflated from layout XML or built in code.
 */
package com.ralrivio.android.base.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RegularTextView extends AppCompatTextView {

    public RegularTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Karla-Regular.ttf"));
    }

    public RegularTextView(final Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Karla-Regular.ttf"));
    }

}
