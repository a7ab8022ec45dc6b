/*
 * Lists the accounts the current user follows, loaded page by page from the analytics follows
 * endpoint. populateView sets the titles, shows the following count from the session user, binds
 * the adapter to the followers list and wires the back button. It then fetches the first page and
 * installs a scroll listener. fetchData requests first_page while the list is empty and otherwise
 * the next_page value from the last response. Each response appends new followers and updates
 * pagination_url and isPaginationEnable, which the scroll listener checks before asking for more.
 */
package com.ralrivio.android.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.R;
import com.ralrivio.android.adapter.FollowerAdapter;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.model.Follower;
import com.ralrivio.android.network.GetRequest;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.session.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowingFollowers extends Fragment {
    /**
     * Backing list for the adapter; responses append to it and never remove entries.
     */
    ArrayList<Follower> followers = new ArrayList<>();
    RecyclerView recyclerView;
    FollowerAdapter followerAdapter;
    TextView followPlaceholder, toolbar_header;
    TextView follower_count;
    ImageView iv_common_left;
    /**
     * Last next_page value from the server, appended to the follows path to request the following
     * page.
     */
    String pagination_url;
    /**
     * Stays false until a response reports hasNextPage as true, so scrolling loads nothing before
     * that.
     */
    boolean isPaginationEnable = false;

    public static FollowingFollowers newInstance() {
        FollowingFollowers followingFollowers = new FollowingFollowers();
        return followingFollowers;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        followPlaceholder = view.findViewById(R.id.followPlaceholder);
        follower_count = view.findViewById(R.id.follower_count);
        toolbar_header = view.findViewById(R.id.common_toolbar_header);
        iv_common_left = view.findViewById(R.id.iv_common_left);
        populateView();
    }


    public void populateView() {
        try {
            followPlaceholder.setText(getContext().getString(R.string.following));
            toolbar_header.setText(getContext().getString(R.string.following));
            // The count comes from the stored session user, not from the rows loaded, so the two
            // can differ.
            follower_count.setText("" + Session.getCurrentUser(getContext()).numberOfFollowing);
            followerAdapter = new FollowerAdapter(followers, getContext(), "FollowingFollowers");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(followerAdapter);
            iv_common_left.setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());
            // The first page is requested before the scroll listener is attached.
            fetchData();

            // Load the next page once the list is scrolled to its end
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls are checked.
                    if (dy > 0) {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                        // Example: 10 children visible, first visible position 40 and 50 items in
                        // total gives 10 + 40 >= 50, so the next page is requested.
                        if ((visibleItemCount + firstVisible) >= totalItemCount && isPaginationEnable) {
                            // Cleared before the request so that further scroll events do not
                            // start a second fetch. A response sets it from hasNextPage; a failed
                            // or offline fetch sets it again, so paging can be tried once more.
                            isPaginationEnable = false;
                            fetchData();
                        }
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchData() {
        if (Utils.isNetworkAvailable(getContext())) {
            String url = "";
            // An empty list means nothing has loaded yet, so the first page is requested instead
            // of a pagination URL.
            if (followers.size() == 0) {
                SpinnerFragment.start_progress(getContext(), "");
                url = ApiUtils.API_EXAMPLE_URL + "/v1/analytic/follows/first_page";
            } else
                url = ApiUtils.API_EXAMPLE_URL + "/v1/analytic/follows/" + pagination_url;

            SpinnerFragment.start_progress(getContext(), "");
            NetworkService.getInstance(getContext()).getRequestQueue().add(new GetRequest(url, null,
                    response -> {
                        try {
                            // pagination_url changes only when the response carries next_page;
                            // otherwise the previous value stays.
                            if (response.has("next_page"))
                                pagination_url = response.getString("next_page");

                            if (response.has("follows")) {
                                JSONArray jsonArray = response.getJSONArray("follows");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Log.d("userName", "fetchData: " + object.get("username"));

                                    Follower follower = new Follower(object.getString("id"), object.getString("username"), object.getString("profile_pic_url"), null);
                                    // Whether a repeated follower is skipped depends on Follower's
                                    // equals.
                                    if (!followers.contains(follower))
                                        followers.add(follower);
                                    followerAdapter.notifyDataSetChanged();
                                }
                            }
                            // If hasNextPage is absent, the flag keeps its current value. After a
                            // scroll-triggered fetch that value is false, so paging stops.
                            if (response.has("hasNextPage")) {
                                isPaginationEnable = response.getBoolean("hasNextPage");
                            }
                            SpinnerFragment.stop_progress();
                        } catch (Exception e) {
                            SpinnerFragment.stop_progress();
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        SpinnerFragment.stop_progress();
                        isPaginationEnable = true;
                        error.printStackTrace();
                    }, Session.headerAuth(getContext())));
        } else {
            isPaginationEnable = true;
            Toast.makeText(getContext(), R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
        }
    }
}
