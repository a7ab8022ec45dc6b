/*
 * Lets the user pick post tiles from a three-column grid, choose a date and time, and schedule or
 * remove a custom post time for the chosen posts on the server. onStart builds one tile per media
 * item held by the application. fetchUnumPostedImages then downloads existing custom schedules and
 * attaches each to the matching tile of the main draft before binding the grid. Tile taps arrive
 * through positionSelected, which toggles post ids in selectedIds; save sends those ids with the
 * picked time to the update endpoint, remove sends them to the delete endpoint, and both fetch
 * again afterwards. The shared calendar holds the picker state, while the two labels hold the text
 * that is actually parsed when saving.
 */
package com.ralrivio.android.reminders;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.AppConstants;
import com.ralrivio.android.base.BaseApplication;
import com.ralrivio.android.base.DateTimeUtil;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.base.RecyclerViewOnItemClick;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.base.data.model.Media;
import com.ralrivio.android.network.CustomHurlStack;
import com.ralrivio.android.network.GetJsonArrayRequest;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PostRequest;
import com.ralrivio.android.network.okhttp.DeleteReq;
import com.ralrivio.android.network.session.Session;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPostFragment extends Fragment implements RecyclerViewOnItemClick, GenericCallbacks.DeleteCallBack {

    RecyclerView recyclerView;
    CustomPostAdapter customPostAdapter;
    /**
     * Post ids of tapped tiles in tap order, without duplicates because positionSelected removes
     * an id that is already present; read by post and delete and cleared after either succeeds.
     */
    ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Tiles backing the grid, one per media item at the same index as in getAllPostResponses. It
     * is handed to the adapter when the view is created and never reassigned; later code only
     * clears it, refills it or replaces entries with set.
     */
    ArrayList<CustomPostModel> actualList = new ArrayList<>();
    /**
     * Media list read from the application object; initTiles and the schedule matching both index
     * into it.
     */
    List<Media> getAllPostResponses;
    /**
     * Schedules decoded from the last successful fetch.
     */
    ArrayList<GetCustomPostResponse> getCustomPostResponses;
    LinearLayout date, time, save, remove;
    TextView tvDate, tvTime;
    /**
     * Holds the picked date and time; it starts at the current moment and presets both pickers.
     */
    Calendar calendar;
    TextView header;
    ImageView leftToolbarButton, rightToolbarButton;
    GridLayoutManager manager;
    private FirebaseAnalytics firebaseAnalytics;
    View backButton;
    TextView postSchedule;
    TextView hintText;
    /**
     * Index of the last tapped tile, stored by positionSelected.
     */
    int previousPosition;

    public CustomPostFragment() {
    }

    public static CustomPostFragment newInstance() {
        CustomPostFragment fragment = new CustomPostFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_post, container, false);
    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The adapter gets this fragment as its click listener, so tile taps come back through
        // positionSelected.
        customPostAdapter = new CustomPostAdapter(actualList, getContext(), this);
        calendar = Calendar.getInstance();
        recyclerView = view.findViewById(R.id.gridView);
        leftToolbarButton = view.findViewById(R.id.iv_common_left);
        rightToolbarButton = view.findViewById(R.id.iv_common_right);
        rightToolbarButton.setVisibility(View.GONE);
        header = view.findViewById(R.id.common_toolbar_header);
        header.setText(getContext().getString(R.string.title_custom_post));
        // Three tiles per row.
        manager = new GridLayoutManager(getContext(), 3);
        date = view.findViewById(R.id.ll_date);
        time = view.findViewById(R.id.ll_time);
        save = view.findViewById(R.id.ll_save);
        remove = view.findViewById(R.id.ll_remove);
        tvDate = view.findViewById(R.id.date);
        tvTime = view.findViewById(R.id.time);
        postSchedule = view.findViewById(R.id.postSchedule);
        hintText = view.findViewById(R.id.hintText);

        // Both labels start at the current date and time; post parses their text, not the
        // calendar.
        tvDate.setText(DateTimeUtil.getDisplayDateMonthName(calendar.getTime()));
        tvTime.setText(DateTimeUtil.getDisplayTime(calendar.getTime()));

        backButton = view.findViewById(R.id.iv_common_left_button);
        // Finishes the whole activity, while the left toolbar button set in onStart only pops the
        // fragment back stack.
        backButton.setOnClickListener(v -> {
            getActivity().finish();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on every start so the tiles follow the application's current media list.
        getAllPostResponses = ((BaseApplication) getActivity().getApplication()).getMediaList();

        date.setOnClickListener(v -> {
            showDatePicker();
        });


        leftToolbarButton.setOnClickListener(view1 -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });

        time.setOnClickListener(view12 -> {
            showTimePicker();


        });

        // Logs the number of selected posts before posting; with nothing selected only a toast is
        // shown.
        save.setOnClickListener(view13 -> {
            try {
                if (selectedIds != null && selectedIds.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("CUSTOM_POST_SIZE", selectedIds.size());
                    firebaseAnalytics.logEvent("CUSTOM_POST_CREATE", bundle);
                    post();
                } else {
                    Toast.makeText(getContext(), "Please select a post", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Removal needs both a selection and a network; the network check is done here rather than
        // inside delete.
        remove.setOnClickListener(view1 -> {
            if (selectedIds != null && selectedIds.size() > 0) {
                if (Utils.isNetworkAvailable(getContext())) {
                    delete();
                } else {
                    Toast.makeText(getContext(), R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "please select a post", Toast.LENGTH_SHORT).show();
            }

        });


        // Order matters: initTiles must fill actualList before the fetch response indexes into it
        // by position.
        initTiles();
        fetchUnumPostedImages();

    }

    /**
     * Opens a date picker preset to the calendar's date with today as the earliest choice; the
     * chosen date goes into both the calendar and the date label.
     */
    public void showDatePicker() {
        try {
            final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, so the picker's first month is shown as
                            // 1; the parts are not zero-padded.
                            tvDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)


            );
            // Only days before today are blocked here; checks on the time are left to the check in
            // post.
            datePickerDialog.setMinDate(Calendar.getInstance());
            datePickerDialog.show(getActivity().getFragmentManager(), "Datepicker");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens a 24-hour time picker preset to the calendar's hour and minute.
     */
    private void showTimePicker() {
        try {
            final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                    (view, hourOfDay, minute, second) -> {
                        // Hour and minute are zero-padded before formatting, for example 9 and 5
                        // become 09:05.
                        tvTime.setText(DateTimeUtil.getPostTimestamp(
                                String.format("%02d", hourOfDay) + ":"
                                        + String.format("%02d", minute))
                        );
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, second);
                    },
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    true
            );

            timePickerDialog.show(getActivity().getFragmentManager(), "TimePicker");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds actualList with one unscheduled tile per media item, in the same order as
     * getAllPostResponses. A null media list throws inside the try, so the list is left empty.
     */
    public void initTiles() {
        try {
            actualList.clear();
            for (Media response : getAllPostResponses) {
                CustomPostModel customPostModel = new CustomPostModel(response, null);
                actualList.add(customPostModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches all custom schedules, merges them into the tiles and then binds the grid. Without a
     * network only a toast is shown and nothing is bound.
     */
    public void fetchUnumPostedImages() {
        try {
            if (Utils.isNetworkAvailable(getContext())) {
                getAllPostResponses = ((BaseApplication) getActivity().getApplication()).getMediaList();
                Log.d("BRISCOE", "GET ALL POST RESPONSES: "+ getAllPostResponses.size());
                RequestQueue requestQueue = NetworkService.getInstance(getContext()).getRequestQueue();
                String getFollowerUrl = ApiUtils.BASE_URL.concat("/v1/schedules/custom");
                SpinnerFragment.start_progress(getContext(), "");
                GetJsonArrayRequest getTokenRequest = new GetJsonArrayRequest(getFollowerUrl,
                        null, response -> {
                    Gson gson = new GsonBuilder().create();
                    Type type = new TypeToken<ArrayList<GetCustomPostResponse>>() {
                    }.getType();
                    // Gson decodes the JSON array into a list of schedule responses.
                    getCustomPostResponses = gson.fromJson(response.toString(), type);

                    Log.d("BRISCOE", "get custompost response " + getCustomPostResponses.size());

                    // The loop relies on index i in actualList matching index i here, which
                    // initTiles sets up.
                    if (getAllPostResponses != null && getAllPostResponses.size() > 0) {
                        // Attach schedule info to tiles of the main draft
                        for (int i = 0; i < getAllPostResponses.size(); i++) {

                            // Only tiles whose draft id equals the current user's main draft id
                            // get schedule info; other tiles keep what initTiles or an earlier
                            // pass gave them.
                            if (getAllPostResponses.get(i).getDraftId().equals(Session.getCurrentUser(getContext()).getMainDraftId(getContext()))) {
                                // Each schedule is checked against tile i. A matching post id
                                // stores that schedule, and a non-match resets the tile only while
                                // it still has no schedule, so a later schedule does not undo a
                                // match. Example: with schedules for posts A and B and tile i
                                // holding B, A leaves the tile unscheduled and B then attaches its
                                // schedule.
                                for (GetCustomPostResponse getCustomPostResponse : getCustomPostResponses) {
                                    if (getCustomPostResponse.getData().getPostId().equals(getAllPostResponses.get(i).getPostId())) {
                                        CustomPostModel model =
                                                new CustomPostModel(getAllPostResponses.get(i), getCustomPostResponse);
                                        actualList.set(i, model);
                                    } else if (actualList.get(i).getGetCustomPostResponse() == null) {
                                        CustomPostModel model =
                                                new CustomPostModel(getAllPostResponses.get(i), null);
                                        actualList.set(i, model);
                                    }
                                }

                            }

                        }
                    }

                    // Manager and adapter are set on each successful fetch, so the grid stays
                    // empty until the first response arrives.
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(customPostAdapter);
                    customPostAdapter.notifyDataSetChanged();

                    recyclerView.smoothScrollToPosition(AppConstants.NUMBER_OF_TILES);
                    SpinnerFragment.stop_progress();
                }, error -> {
                    SpinnerFragment.stop_progress();
                    error.printStackTrace();
                }, Session.headerAuth(getContext()));

                requestQueue.add(getTokenRequest);
            } else {
                Toast.makeText(getContext(), R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the selected posts at the time shown in the labels. It checks the combined date
     * and time text with checkCurrentTime, converts the same text with getTimeStampPost and sends
     * it with selectedIds as JSON.
     */
    public void post() throws JSONException {
        try {
            if (Utils.isNetworkAvailable(getContext())) {
                if (DateTimeUtil.checkCurrentTime(tvDate.getText().toString().trim() +
                        " " + tvTime.getText().toString().trim())) {
                    RequestQueue requestQueue = NetworkService.getInstance(getContext()).getRequestQueue();
                    String postUrl = ApiUtils.BASE_URL.concat("/v1/schedules/custom/update");
                    SpinnerFragment.start_progress(getContext(), "loading");
                    String date = DateTimeUtil.getTimeStampPost(tvDate.getText().toString().trim() + " " + tvTime.getText().toString().trim());

                    // Gson writes the field names, so the body carries date and postIds keys.
                    CustomPostRequest customPostRequest = new CustomPostRequest(date, selectedIds);
                    Gson gson = new GsonBuilder().create();

                    PostRequest req = new PostRequest(postUrl, new JSONObject(gson.toJson(customPostRequest)),
                            response -> {
                                // On success stop_progress is not called here; the refetch calls
                                // it when its own request ends.
                                selectedIds.clear();
                                fetchUnumPostedImages();
                            }, error -> {
                        SpinnerFragment.stop_progress();
                        error.printStackTrace();

                    }, Session.headerAuth(getContext()));
                    requestQueue.add(req);
                } else {
                    Toast.makeText(getContext(), "Please select appropriate date", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the selected ids as a postIds array through DeleteReq on a new request queue built
     * with CustomHurlStack. That queue is stopped in both callbacks.
     */
    public void delete() {

        try {
            CustomHurlStack hurlStack = new CustomHurlStack();


            RequestQueue requestQueue1 = Volley.newRequestQueue(getContext(), hurlStack);

            JSONObject jsonObject1 = new JSONObject();
            JSONArray storesid_array = new JSONArray(selectedIds);
            jsonObject1.put("postIds", storesid_array);

            SpinnerFragment.start_progress(getContext(), "Removing post");
            String deleteReminderUrl = ApiUtils.BASE_URL + "/v1/schedules/custom";
            DeleteReq req =
                    new DeleteReq(deleteReminderUrl, jsonObject1, response -> {
                        // The queue exists for this single request, so it is stopped as soon as
                        // the request finishes.
                        requestQueue1.stop();
                        Toast.makeText(getContext(), "custom post deleted", Toast.LENGTH_SHORT).show();
                        SpinnerFragment.stop_progress();
                        // Schedule info is cleared on each selected tile locally before the
                        // refetch, so those tiles show as unscheduled even if the refetch fails.
                        for (int i = 0; i < actualList.size(); i++) {
                            CustomPostModel customPostModel = actualList.get(i);
                            if (customPostModel.getMedia() != null && selectedIds.contains(customPostModel.getMedia().getPostId())) {
                                CustomPostModel model = new CustomPostModel(customPostModel.getMedia(), null);
                                actualList.set(i, model);
                            }
                        }

                        selectedIds.clear();
                        postSchedule.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                        fetchUnumPostedImages();
                    }, error -> {
                        requestQueue1.stop();
                        Toast.makeText(getContext(), "Unable to delete custom post deleted", Toast.LENGTH_SHORT).show();
                        SpinnerFragment.stop_progress();
                    }, Session.headerAuth(getContext()));
            requestQueue1.add(req);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Unable to delete custom post deleted", Toast.LENGTH_SHORT).show();
            SpinnerFragment.stop_progress();
            e.printStackTrace();
        }

    }

    /**
     * Toggles the tapped tile's post id in selectedIds, skipping tiles with a null or empty id. It
     * then shows the tapped tile's scheduled time if that tile has one and at least one post is
     * selected; otherwise the hint stays visible.
     */
    @Override
    public void positionSelected(int previousPosition) {
        try {
            int previousPos = previousPosition;
            // Resets to the hint first, so tapping a tile without schedule info hides any earlier
            // schedule text.
            hintText.setVisibility(View.VISIBLE);
            postSchedule.setVisibility(View.GONE);
            if (actualList.get(previousPosition).getMedia().getPostId() != null && !actualList.get(previousPosition).getMedia().getPostId().equals("")) {
                if (!selectedIds.contains(actualList.get(previousPosition).getMedia().getPostId())) {

                    int pos = previousPosition;
                    selectedIds.add(actualList.get(pos).getMedia().getPostId());
                    previousPos = previousPosition;


                } else {
                    selectedIds.remove(actualList.get(previousPosition).getMedia().getPostId());
                }
            }
            this.previousPosition = previousPosition;
            // Example: tapping a scheduled tile as the first selection adds its id, the size
            // becomes 1, and its promote_at time is shown; tapping it again removes the id, the
            // size is 0, and the hint stays.
            if (actualList.get(previousPos).getGetCustomPostResponse() != null && selectedIds.size() > 0) {
                postSchedule.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
                String date = actualList.get(previousPosition).getGetCustomPostResponse().getPromote_at();
                postSchedule.setText("Your post is scheduled for " + DateTimeUtil.getCompletedDateString(date));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void positionSelected(int position, String postId) {

    }

    @Override
    public void onFail(Object fail) {

    }

    /**
     * When the code is the string 200, applies the same local reset and refetch as the success
     * path of delete. Any other code shows the failure toast and stops the spinner, and a null
     * code throws and is only logged.
     */
    @Override
    public void deleteRespone(String responseCode) {
        try {
            if (responseCode.equals("200")) {
                Toast.makeText(getContext(), "custom post deleted", Toast.LENGTH_SHORT).show();
                SpinnerFragment.stop_progress();
                for (int i = 0; i < actualList.size(); i++) {
                    CustomPostModel customPostModel = actualList.get(i);
                    if (customPostModel.getMedia() != null && selectedIds.contains(customPostModel.getMedia().getPostId())) {
                        CustomPostModel model = new CustomPostModel(customPostModel.getMedia(), null);
                        actualList.set(i, model);
                    }
                }

                selectedIds.clear();
                postSchedule.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                fetchUnumPostedImages();

            } else {
                Toast.makeText(getContext(), "Unable to delete custom post deleted", Toast.LENGTH_SHORT).show();
                SpinnerFragment.stop_progress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
