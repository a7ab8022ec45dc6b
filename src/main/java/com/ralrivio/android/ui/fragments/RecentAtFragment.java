/*
 * Shows two entries, recent "@" tags and recent hashtags. Tapping either replaces the content of
 * secondary_queue_frame with a RecentDataFragment listing the matching list. Tag data is shared
 * through the static CaptionTabFragment.recentTagsDownloaded. When that is null and the network is
 * up, it is fetched through RestServices and the same click is replayed after the callback stores
 * it. Without network a "data not available" toast is shown instead. initialize also prefetches
 * the tags into this instance's own field when online.
 */
package com.ralrivio.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrivio.android.R;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.network.RecentTags;
import com.ralrivio.android.network.RestServices;

public class RecentAtFragment extends Fragment implements View.OnClickListener {
    TextView mRecentHastTagTv, mRecentAtTv;
    /**
     * Instance copy of the tags, filled by the prefetch and by clicks. onClick reads the static
     * CaptionTabFragment field instead.
     */
    RecentTags recentTagsDownloaded;

    public static RecentAtFragment getInstance() {
        return new RecentAtFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recent_at, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        initialize(view);
    }

    private void initialize(View view) {
        mRecentHastTagTv = view.findViewById(R.id.recent_hashtag_tv);
        mRecentAtTv = view.findViewById(R.id.recent_at_tv);

        mRecentHastTagTv.setOnClickListener(this);
        mRecentAtTv.setOnClickListener(this);
        // The prefetch stores only into this instance's field and leaves the static field
        // untouched, so a first click can still start its own fetch.
        if (Utils.isNetworkAvailable(getContext()))
            RestServices.getResentHashTags(getContext(), recentTagsDownloaded -> this.recentTagsDownloaded = recentTagsDownloaded);
    }

    @Override
    public void onClick(View v) {
        // The two cases differ only in which list is shown (getAtTags or getHashtags) and which
        // title string goes with it.
        switch (v.getId()) {
            case R.id.recent_at_tv:
                try {
                    // With nothing cached and no network, a toast is shown and the click ends.
                    // Otherwise the tags are fetched, and the click is handled again once they
                    // arrive, if this fragment is still shown.
                    if (CaptionTabFragment.recentTagsDownloaded == null) {
                        if (!Utils.isNetworkAvailable(getContext())) {
                            Toast.makeText(getActivity(), R.string.data_not_available, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            RestServices.getResentHashTags(getContext(), recentTagsDownloaded -> {
                                CaptionTabFragment.recentTagsDownloaded = recentTagsDownloaded;
                                this.recentTagsDownloaded = CaptionTabFragment.recentTagsDownloaded;
                                // Guards the replay because the callback may arrive after the
                                // fragment has left. Resources and the fragment manager are only
                                // available while it is added.
                                if (isAdded()) {
                                    onClick(v);
                                }
                            });
                            return;
                        }
                    }
                    // setData must run before the transaction, because RecentDataFragment reads
                    // its list and title when its view is created.
                    recentTagsDownloaded = CaptionTabFragment.recentTagsDownloaded;
                    RecentDataFragment recentDataFragment = RecentDataFragment.getInstance();
                    recentDataFragment.setData(recentTagsDownloaded.getAtTags(), getResources().getString(R.string.recentat));
                    // Targets the frame with id secondary_queue_frame, which
                    // SecondaryQueueFragment's layout holds. commit() runs the replacement
                    // asynchronously.
                    getFragmentManager().beginTransaction().replace(R.id.secondary_queue_frame, recentDataFragment).commit();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.data_not_available, Toast.LENGTH_SHORT).show();
                    Log.e("Alex", e.toString());
                }
                break;
            case R.id.recent_hashtag_tv:
                try {
                    // Same flow as the "@" case, including the fetch and the replay of the click.
                    if (CaptionTabFragment.recentTagsDownloaded == null) {
                        if (!Utils.isNetworkAvailable(getContext())) {
                            Toast.makeText(getActivity(), R.string.data_not_available, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            RestServices.getResentHashTags(getContext(), recentTagsDownloaded -> {
                                CaptionTabFragment.recentTagsDownloaded = recentTagsDownloaded;
                                this.recentTagsDownloaded = CaptionTabFragment.recentTagsDownloaded;
                                if (isAdded()) {
                                    onClick(v);
                                }
                            });
                            return;
                        }
                    }
                    recentTagsDownloaded = CaptionTabFragment.recentTagsDownloaded;
                    RecentDataFragment recentDataFragment = RecentDataFragment.getInstance();
                    recentDataFragment.setData(recentTagsDownloaded.getHashtags(), getResources().getString(R.string.recenthash));
                    getFragmentManager().beginTransaction().replace(R.id.secondary_queue_frame, recentDataFragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.data_not_available, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Hides the soft keyboard for the window that holds the given view. It needs an attached
     * context.
     */
    public void closeKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }


}
