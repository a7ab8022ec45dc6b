/*
 * Hosts a RecentAtFragment inside its own layout: the inflated secondary_queue view holds a frame
 * container, and once the view exists, the child fragment manager places a new RecentAtFragment in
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

public class BaseRecentAt extends Fragment {
  FrameLayout secondarFrame;
  public static BaseRecentAt getInstance()
  {
    return new BaseRecentAt();
  }
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override


  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.secondary_queue, container, false);
    return view;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    secondarFrame = view.findViewById(R.id.secondary_queue_frame);
    // The child fragment manager ties the nested fragment to this fragment's lifecycle. replace,
    // rather than add, keeps a single RecentAtFragment in the frame each time the view is
    // recreated.
    getChildFragmentManager().beginTransaction().replace(R.id.secondary_queue_frame, RecentAtFragment.getInstance()).commit();
  }

  protected void setListener(Fragment fragment)
  {
  }
}
