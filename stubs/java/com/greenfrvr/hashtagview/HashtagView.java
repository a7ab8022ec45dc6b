// Stand-in for HashtagView (com.greenfrvr.hashtagview; not served by any registry here): only the
// members this app calls. A plain vertical LinearLayout that shows each data item as a TextView and
// tells the tag click listeners which item was tapped.
package com.greenfrvr.hashtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HashtagView extends LinearLayout {

    private final List<TagsClickListener> clickListeners = new ArrayList<>();

    public HashtagView(Context context) {
        this(context, null);
    }

    public HashtagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<?> data) {
        removeAllViews();
        if (data == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        for (final Object item : data) {
            TextView tag = new TextView(getContext());
            tag.setText(String.valueOf(item));
            tag.setPadding(padding, padding, padding, padding);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TagsClickListener listener : new ArrayList<>(clickListeners)) {
                        listener.onItemClicked(item);
                    }
                }
            });
            addView(tag, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void addOnTagClickListener(TagsClickListener listener) {
        if (listener != null) {
            clickListeners.add(listener);
        }
    }

    public interface TagsClickListener {
        void onItemClicked(Object item);
    }
}
