/*
 * A fragment that inflates test_frag and wires its one button to a click listener supplied from
 * outside, logging the view and the attaching context. setClickListener must be called before
 * onViewCreated, because the listener is read only there. OnClickRefresh and
 * OnHeadlineSelectedListener are declared for hosts to implement; mCallback is never assigned
 * here.
 */
package com.ralrivio.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrivio.android.R;

public class TestFrag extends Fragment {
    Button btn;
    View.OnClickListener clickListeners;
    OnHeadlineSelectedListener mCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("DEVLOG vi",view.toString());
        btn = (Button) view.findViewById(R.id.button2);
        // Reads clickListeners once. If none was set by now, the button gets no handler.
        btn.setOnClickListener(clickListeners);

    }

    public interface OnClickRefresh {
        public void refreshClicked();
    }

    public interface OnHeadlineSelectedListener {
        public void onArticleSelected(int position);

    }

    /**
     * Takes effect only if called before the view is created.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListeners = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("DEVLOG co",context.toString());
    }
}
