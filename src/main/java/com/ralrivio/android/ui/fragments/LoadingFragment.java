/*
 * Overlays either a loading animation with a message or a tap-to-refresh layout, switched by
 * setState with LOADING_STATE or REFRESH_STATE. The state, message and refresh listener may all be
 * set before the view exists: they are kept in fields and applied in onViewCreated. show puts this
 * fragment into a container under a fixed tag and remembers the FragmentManager. dismiss needs
 * that manager to find the fragment and remove it.
 */
package com.ralrivio.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrivio.android.R;
import com.ralrivio.android.base.textview.RegularTextView;

import pl.droidsonroids.gif.GifImageView;

public class LoadingFragment extends Fragment {
    public static final int REFRESH_STATE = 200;
    public static final int LOADING_STATE = 100;
    private LinearLayout refreshLayout;
    private LinearLayout loadingLayout;
    private RegularTextView loadingText;
    private RegularTextView refreshText;
    View.OnClickListener refreshListener;
    private String message;
    FragmentManager fragmentManager;
    String LOADING_STRING_ID = "loading_screen_id";
    private Context context;
    /**
     * Starts at 0, which matches neither constant. Until setState is called, both layouts keep the
     * visibility set in the layout file.
     */
    private int currentState = 0;
    ImageView refreshImageView;

    public static LoadingFragment newInstance(Context context) {
        LoadingFragment loadingFragment = new LoadingFragment();
        loadingFragment.context = context;
        return loadingFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loading_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TypedValue resource_id = new TypedValue();

        // The loading drawable comes from a theme attribute, so each theme supplies its own
        // animation.
        getActivity().getTheme().resolveAttribute(R.attr.unum_loading, resource_id, true);
        GifImageView progressBar = view.findViewById(R.id.progressBar);
        progressBar.setBackgroundResource(resource_id.resourceId);

        loadingLayout = view.findViewById(R.id.loading_screen);
        refreshLayout = view.findViewById(R.id.refresh_layout);

        refreshText = view.findViewById(R.id.refreshText);
        loadingText = view.findViewById(R.id.loadingText);

        // setState runs before setMessage, because setMessage picks the text view according to
        // currentState.
        setState(currentState);
        setMessage(message);

        // The listener is read only here. setRefreshListener has to be called before the view is
        // created to take effect.
        refreshLayout.setOnClickListener(refreshListener);
    }


    public void setRefreshListener(View.OnClickListener listener) {
        this.refreshListener = listener;

    }

    /**
     * replace removes whatever fragments are already in the container. dismiss works only after
     * show has stored the manager.
     */
    public void show(FragmentManager fm, int container) {
        fragmentManager = fm;
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(container, this, LOADING_STRING_ID);

        fragmentTransaction.commit();
    }

    public void dismiss() {

        // If show was never called, there is no manager and dismiss does nothing.
        if(fragmentManager == null) return;

       Fragment fragment = fragmentManager.findFragmentByTag(LOADING_STRING_ID);
        if (fragment != null) {
            Log.d("Casey", "REMOVED FRAG");

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);

            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw.
            fragmentTransaction.commitAllowingStateLoss();

            // The commit is only scheduled, not run at once, so the tag can still be found right
            // after it.
            if (fragmentManager.findFragmentByTag(LOADING_STRING_ID) != null)
                Log.d("Casey", "NOT REMOVED!");

        } else {
            Log.d("Casey", "dismiss Fragment is not null");
        }
    }

    /**
     * If the views don't exist yet, only the state is stored, and onViewCreated applies it later.
     * An unknown value leaves visibility as it is but is still stored.
     */
    public void setState(int state) {

        if(loadingLayout == null)
            Log.d("Casey", "LOADING LAYOUT");

        if(refreshLayout == null)
            Log.d("Casey", "REFRESH LAYOUT");


        if (loadingLayout != null && refreshLayout != null) {
            switch (state) {


                case LOADING_STATE:
                    loadingLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    break;

                case REFRESH_STATE:
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        currentState = state;
    }

    /**
     * The message goes only to the text view of the current state. In REFRESH_STATE, for example,
     * only refreshText changes and loadingText keeps its old text. The message is also stored so
     * onViewCreated can apply it.
     */
    public void setMessage(String message){

        if(loadingText != null && refreshText != null) {

            switch (currentState) {

                case LOADING_STATE:
                    loadingText.setText(message);
                    break;

                case REFRESH_STATE:
                    refreshText.setText(message);
                    break;
            }
        }

        this.message = message;


    }


}
