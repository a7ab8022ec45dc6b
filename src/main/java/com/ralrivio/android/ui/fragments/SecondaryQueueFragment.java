/*
 * Hosts an empty frame, secondary_queue_frame, into which RecentAtFragment swaps
 * RecentDataFragment instances. The fragment only inflates its layout and keeps a reference to
 * that frame.
 */
package com.ralrivio.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrivio.android.R;

public class SecondaryQueueFragment extends Fragment {

    FrameLayout secondaryFrame;

    /**
     * Takes no arguments, so each call returns a fresh fragment with no state.
     */
    public static SecondaryQueueFragment getInstance() {
        return new SecondaryQueueFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.secondary_queue, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        secondaryFrame = view.findViewById(R.id.secondary_queue_frame);
    }
}
