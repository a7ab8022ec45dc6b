/*
 * Shows the user's mutual followers, loaded page by page from the analytics endpoint into a list
 * that a FollowerAdapter shares. populateView wires up the adapter and starts fetchData, which
 * follows next_page links recursively until more than ten entries are held or no link remains. It
 * then refreshes the list and the count once. After that, a scroll listener calls fetchNextData
 * when the last row comes into view, one page per call. pagination_url and isPaginationEnable are
 * the state both fetch methods share; the flag keeps scrolling from starting a second page load
 * while one started by scrolling is still pending.
 */
package com.ralrivio.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class FollowingMutual extends Fragment {

    TextView followPlaceholder, follower_count, toolbar_header;
    ImageView iv_common_left;
    /**
     * The adapter is built on this same list object, so new rows appear by appending here and then
     * calling notifyDataSetChanged.
     */
    ArrayList<Follower> followers = new ArrayList<>();
    RecyclerView recyclerView;
    FollowerAdapter followerAdapter;
    /**
     * Holds the last next_page value from the server, which is appended to the mutual path as it
     * is for the following request.
     */
    String pagination_url;
    /**
     * Starts false and is set true whenever a response carries next_page; the scroll listener
     * clears it before each scroll load.
     */
    boolean isPaginationEnable = false;

    public static FollowingMutual newInstance() {
        return new FollowingMutual();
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
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflator.inflate(R.layout.fragment_following, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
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
            followPlaceholder.setText(getContext().getString(R.string.mutual_followers));
            toolbar_header.setText(getContext().getString(R.string.mutual_followers));
            // The count starts at zero and changes only when a load finishes.
            follower_count.setText("0");
            followerAdapter = new FollowerAdapter(followers, getContext(), "FollowingMutual");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(followerAdapter);
            iv_common_left.setOnClickListener((View view) -> {
                getActivity().getSupportFragmentManager().popBackStack();
            });
            fetchData();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // Only downward scrolls are checked. For example, 15 items with the first
                    // visible at position 9 and 6 on screen gives 9 + 6 = 15 ≥ 15, so the next
                    // page is requested.
                    if (dy > 0) {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                        if ((visibleItemCount + pastVisibleItems >= totalItemCount) && isPaginationEnable) {
                            // Clearing the flag first stops later scroll events from requesting
                            // the same page again before this one returns.
                            isPaginationEnable = false;
                            fetchNextData();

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
            String url;

            // The first-page path is used whenever the list is still empty; otherwise the stored
            // next_page value picks the page.
            if (followers.size() == 0) {
                url = ApiUtils.API_EXAMPLE_URL + "/v1/analytic/mutual/first_page";
            } else {
                url = ApiUtils.API_EXAMPLE_URL + "/v1/analytic/mutual/" + pagination_url;
            }
            // Every call, including each recursive one, starts the spinner, and its response stops
            // it on success, on a parse failure or on a network error.
            SpinnerFragment.start_progress(getContext(), "");
            GetRequest getRequest = new GetRequest(url, null, response -> {
                try {
                    if (response.has("mutual")) {
                        JSONArray followerArrayList = response.getJSONArray("mutual");
                        for (int i = 0; i < followerArrayList.length(); i++) {
                            JSONObject post = followerArrayList.getJSONObject(i);
                            Follower follower = new Follower(post.getString("id"), post.getString("username"), post.getString("image"), null);
                            followers.add(follower);
                        }
                    }
                    if (response.has("next_page")) {
                        pagination_url = response.getString("next_page");
                        isPaginationEnable = true;
                    }

                    // Keep loading pages until the list has more than ten entries
                    if (followers.size() <= 10 && response.has("next_page")) {
                        // Example with five entries per page: after 5 and then 10 entries the
                        // check still passes, so a third page is loaded, and at 15 the list and
                        // the count are shown at once.
                        fetchData();
                    } else {
                        // The adapter and the count are updated only when the recursion ends, so
                        // earlier pages appear all at once.
                        followerAdapter.notifyDataSetChanged();
                        follower_count.setText(followers.size() + "");
                    }
                    SpinnerFragment.stop_progress();
                } catch (Exception e) {
                    // A parse failure still shows the entries added before it, along with the
                    // count so far.
                    SpinnerFragment.stop_progress();
                    followerAdapter.notifyDataSetChanged();
                    follower_count.setText(followers.size() + "");
                    e.printStackTrace();
                }

            }, error -> {
                // A network error only stops the spinner and leaves the list and the count as they
                // were.
                SpinnerFragment.stop_progress();
                error.printStackTrace();
            }, Session.headerAuth(getContext()));
            // Sent through the shared request queue, with the session's auth headers attached
            // above.
            NetworkService.getInstance(getContext()).

                    getRequestQueue().

                    add(getRequest);
        } else {

            Toast.makeText(getContext(), R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Loads one page for the scroll listener without a spinner; unlike fetchData, it never
     * recurses and refreshes the adapter after each entry it adds.
     */
    public void fetchNextData() {
        if (Utils.isNetworkAvailable(getContext())) {
            String url;

            if (followers.size() == 0) {
                url = ApiUtils.API_EXAMPLE_URL + "/v1/analytic/mutual/first_page";
            } else {
                url = ApiUtils.API_EXAMPLE_URL + "/v1/analytic/mutual/" + pagination_url;
            }

            GetRequest getRequest = new GetRequest(url, null, response -> {
                try {
                    if (response.has("mutual")) {
                        JSONArray followerArrayList = response.getJSONArray("mutual");
                        for (int i = 0; i < followerArrayList.length(); i++) {
                            JSONObject post = followerArrayList.getJSONObject(i);
                            Follower follower = new Follower(post.getString("id"), post.getString("username"), post.getString("image"), null);
                            followers.add(follower);
                            followerAdapter.notifyDataSetChanged();
                        }
                        follower_count.setText(followers.size() + "");
                    }
                    if (response.has("next_page")) {
                        pagination_url = response.getString("next_page");
                        isPaginationEnable = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }, error -> {
                // A failed load sets the flag again, so the next downward scroll retries the same
                // page.
                isPaginationEnable = true;
                error.printStackTrace();
            }, Session.headerAuth(getContext()));
            NetworkService.getInstance(getContext()).

                    getRequestQueue().

                    add(getRequest);
        } else {

            // Without a network the flag is restored at once, so a later scroll can try again.
            isPaginationEnable = true;
            Toast.makeText(getContext(), R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
        }

    }
}
