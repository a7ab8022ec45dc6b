/*
 * Inflates the full-screen layout and looks up its image view and video view, keeping them in
 * fields. Nothing in this class sets content on either view or changes its visibility, so the
 * layout alone decides what appears.
 */
package com.ralrivio.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrivio.android.R;

public class FullScrenLayout extends Fragment {

    ImageView imageView;
    VideoView videoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflator, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        return layoutInflator.inflate(R.layout.fullscreen, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.fullscreen_imageview);
        videoView = view.findViewById(R.id.fullscreen_videoview);

    }
}
