/*
 * Same flow as the month view, but with DateTimeUtil.checkWeekTime as the filter. Posts passed in
 * through setData that the check accepts for their created time are shown in a vertical
 * RecyclerView through Top_10_Post_Adapter; otherwise no_content is made visible. makeRequestToAPI
 * makes no request: it only filters the in-memory list and binds views, once, from onViewCreated,
 * so setData has to come first.
 */
package com.ralrivio.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.R;
import com.ralrivio.android.adapter.Top_10_Post_Adapter;
import com.ralrivio.android.base.DateTimeUtil;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.model.Top10PostModel;

import java.util.ArrayList;

public class Top_10_Post_Week extends Fragment {
    RecyclerView recyclerView;
    LinearLayout no_content;
    /**
     * Starts as an empty list, so without setData the loop finds nothing and the empty state
     * appears; setData(null) is covered by the null check in the loop.
     */
    ArrayList<Top10PostModel> top10PostModels = new ArrayList<>();
    ArrayList<Top10PostModel> sorted = new ArrayList<>();


    public static Top_10_Post_Week newInstance() {
        return new Top_10_Post_Week();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.top_10_post_fragment, container, false);
    }

    public void setData(ArrayList<Top10PostModel> top10PostModels) {
        this.top10PostModels = top10PostModels;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here and stopped in makeRequestToAPI on both the normal path and the exception
        // path.
        SpinnerFragment.start_progress(getContext(), "");
        recyclerView = view.findViewById(R.id.top_10_recycleview);
        no_content = view.findViewById(R.id.no_content);
        makeRequestToAPI();
    }

    private void makeRequestToAPI() {
        try {
            // sorted is a field, so it is cleared first to avoid appending to the results of a
            // previous view of this fragment.
            sorted.clear();
            for (Top10PostModel top10PostModel : top10PostModels != null ? top10PostModels : new ArrayList<Top10PostModel>()) {
                if (DateTimeUtil.checkWeekTime(top10PostModel.getCreatedTime()) == true) {
                    sorted.add(top10PostModel);
                }
            }
            if (sorted.size() > 0) {
                no_content.setVisibility(View.GONE);
                Top_10_Post_Adapter top10PostAdapter = new Top_10_Post_Adapter(sorted, getContext());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(top10PostAdapter);
            } else {
                no_content.setVisibility(View.VISIBLE);
            }
            SpinnerFragment.stop_progress();
        } catch (Exception ex) {
            SpinnerFragment.stop_progress();
            ex.printStackTrace();
        }
    }
}
