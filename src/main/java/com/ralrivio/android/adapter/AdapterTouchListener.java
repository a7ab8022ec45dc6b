/*
 * Turns touches on a RecyclerView into single-tap and double-tap callbacks that carry the touched
 * child's adapter position. onInterceptTouchEvent passes an event to a GestureDetector only when a
 * child lies under it and a listener is set. When the detector reports the event as handled, the
 * RecyclerView is stored in currentRecyclerView. The detector's tap callbacks later read that
 * field to find the child again. No event is consumed, so scrolling and child views work as usual.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AdapterTouchListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;
    private RecyclerView currentRecyclerView;
    private boolean isDoubleTap = false;
    public AdapterTouchListener(final OnItemClickListener listener, Context context) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the finger-up event as handled, which
                // is what lets onInterceptTouchEvent store currentRecyclerView.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent ev) {
                if(currentRecyclerView != null) {
                    View child = currentRecyclerView.findChildViewUnder(ev.getX(), ev.getY());
                    if (child != null && listener != null) {
                        listener.onItemClick(child, currentRecyclerView.getChildAdapterPosition(child));
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(currentRecyclerView != null) {
                    View child = currentRecyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onDoubleTap(currentRecyclerView.getChildAdapterPosition(child));
                    }
                }
                return true;
            }

        });
    }

    @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            currentRecyclerView = view;
        }
        // Returning false never claims the gesture, so the RecyclerView keeps scrolling and
        // onTouchEvent below is not called for this listener.
        return false;
    }

    @Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override public void onRequestDisallowInterceptTouchEvent (boolean b) {

    }

    /**
     * Clicks get the child view and its position; double taps get only the position.
     */
    public interface OnItemClickListener {
        void onItemClick (View view, int position);
        void onDoubleTap (int position);
    }
}
