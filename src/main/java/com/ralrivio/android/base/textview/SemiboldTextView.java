/*
 * A text view whose two constructors both load a font file from the app assets and set it as the
 * typeface. A new Typeface object is created for every view, whether it is built from XML or in
 * code.
 */
package com.ralrivio.android.base.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SemiboldTextView extends AppCompatTextView {

    public SemiboldTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AvenirNext-Medium.ttf"));
    }

    public SemiboldTextView(final Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AvenirNext-Medium.ttf"));
    }

}
