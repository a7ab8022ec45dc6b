/*
 * A fragment that inflates one of two layouts, chosen by the "fragment" string that getInstance
 * stores in its arguments. onCreateView reads that string and getLayout maps "toolbar" and
 * "stories" to their layout resources.
 */
package com.ralrivio.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrivio.android.R;

public class ToolBarFragment extends Fragment {
    String fragmentToBeLoaded;

    /**
     * Keeping the choice in the arguments means it is still there when the framework recreates the
     * fragment.
     */
    public static ToolBarFragment getInstance(String string){
        ToolBarFragment fragment = new ToolBarFragment();
        Bundle b = new Bundle();
        b.putString("fragment",string);
        fragment.setArguments(b);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, fragmentToBeLoaded stays as it was, which is null on a new instance.
        Bundle b = getArguments();
        if(b !=null){
            fragmentToBeLoaded = b.getString("fragment");
        }
        return inflater.inflate(getLayout(fragmentToBeLoaded),container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Only "toolbar" and "stories" are mapped. The string must not be null, since switching on a
     * null String throws NullPointerException.
     */
    public int getLayout(String layout){
        int result = 1;
        switch (layout){
            case "toolbar":
                result = R.layout.toolbar;
                break;
            case "stories":
                result = R.layout.import_heading;
                 break;
        }
        return result;
    }
}
