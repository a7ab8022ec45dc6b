// Stand-in for WheelPicker (com.aigestudio.wheelpicker; not served by any registry here): only the
// members this app calls. A plain View that keeps its data, the current item position, the cyclic
// flag and the listener. It shows the current item; a tap on the upper half steps back one item,
// on the lower half forward one (wrapping round when cyclic), and tells the listener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    private List data = new ArrayList();
    private int currentItemPosition;
    private boolean cyclic;
    private OnWheelChangeListener onWheelChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()));
        setClickable(true);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        if (currentItemPosition >= this.data.size()) {
            currentItemPosition = Math.max(0, this.data.size() - 1);
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectedItemPosition(int position) {
        currentItemPosition = Math.max(0, Math.min(position, Math.max(0, data.size() - 1)));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.onWheelChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getTextSize() * 3);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(String.valueOf(data.get(currentItemPosition)), getWidth() / 2f, y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !data.isEmpty()) {
            int next = currentItemPosition + (event.getY() < getHeight() / 2f ? -1 : 1);
            if (cyclic) {
                // With 5 items, a tap on the upper half at position 0 gives -1, which wraps to (-1
                // + 5) % 5 = 4; without cyclic, -1 fails the range check and nothing changes or is
                // reported.
                next = (next + data.size()) % data.size();
            }
            if (next >= 0 && next < data.size() && next != currentItemPosition) {
                currentItemPosition = next;
                invalidate();
                if (onWheelChangeListener != null) {
                    onWheelChangeListener.onWheelSelected(currentItemPosition);
                }
            }
        }
        super.onTouchEvent(event);
        return true;
    }

    public interface OnWheelChangeListener {

        /**
         * Only onWheelSelected is ever called here, after a tap step; the library also reports
         * scroll offsets and scroll states while the wheel is dragged.
         */
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
