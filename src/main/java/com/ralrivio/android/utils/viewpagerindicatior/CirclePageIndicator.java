/*
 * Draws one circle for each page of the attached ViewPager and fills the circle at the current
 * position. setViewPager registers the view as a page-change listener; onPageSelected stores the
 * new position and redraws, and all three callbacks are passed on to the optional listener.
 * Measuring and drawing both read the page count from the pager's adapter, so with no pager or
 * adapter the view is padding only and draws nothing.
 */
package com.ralrivio.android.utils.viewpagerindicatior;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles, one for each page of a ViewPager; the current page's circle is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels; it sets the whole geometry, with circle centres 4 radii apart and a height
     * of 2 radii plus 2.
     */
    private float radius = 3;
    private boolean centered;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager view) {
        // The previous pager loses this listener so it no longer moves the indicator; a null pager
        // is not accepted, as the call after the assignment throws NullPointerException.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // requestLayout is needed because onMeasure derives the size from the radius; the colour
        // setters and setCentered change only the drawing, so they only redraw.
        requestLayout();
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    private int pageCount() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 pages at radius 3 need 3 * 12 = 36 px plus horizontal padding, and the height
        // is 2 * 3 + 2 = 8 px plus vertical padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + pageCount() * 4 * radius);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float spacing = 4 * radius;
        float left = getPaddingLeft() + radius;
        if (centered) {
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * spacing) / 2f + radius;
        }
        // The 1 px offset centres the circles in the extra 2 px that onMeasure adds to the height.
        float y = getPaddingTop() + radius + 1;
        for (int i = 0; i < count; i++) {
            // Without centering, radius 3 and no padding, the centres fall at x = 3, 15, 27,
            // leaving a 6 px gap between circles.
            float x = left + i * spacing;
            canvas.drawCircle(x, y, radius, pagePaint);
            canvas.drawCircle(x, y, radius, strokePaint);
        }
        // The fill is drawn after the loop, so it lies on top of the current page's disc and
        // outline.
        canvas.drawCircle(left + currentPage * spacing, y, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage changes only here and in setViewPager; onPageScrolled does not move the fill
        // during a swipe.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
