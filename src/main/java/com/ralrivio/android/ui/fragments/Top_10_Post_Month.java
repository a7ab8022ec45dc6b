/*
 * Filters the post list handed in through setData down to the entries whose created time
 * DateTimeUtil.checkMonth accepts. Those entries are listed in a vertical RecyclerView backed by
 * Top_10_Post_Adapter, and the no_content layout is shown when none pass. Filtering runs only
 * once, from onViewCreated, so setData must be called before the view is created; a list supplied
 * later is not shown until the view is rebuilt. The progress indicator started in onViewCreated is
 * stopped at the end of initViews.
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

public class Top_10_Post_Month extends Fragment {
    RecyclerView recyclerView;
    LinearLayout no_content;
    /**
     * This field has no default; if setData was not called before initViews runs, the empty state is shown.
     */
    ArrayList<Top10PostModel> top10PostModels;
    /**
     * Kept as a field across view recreations, which is why initViews clears it first; without the
     * clear, entries from an earlier run would be listed twice.
     */
    ArrayList<Top10PostModel> sorted = new ArrayList<>();

    public static Top_10_Post_Month newInstance() {
        return new Top_10_Post_Month();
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
        try {
            recyclerView = view.findViewById(R.id.top_10_recycleview);
            no_content = view.findViewById(R.id.no_content);
            // Started before initViews because that method stops it once filtering and binding are
            // done.
            SpinnerFragment.start_progress(getContext(), "");
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            sorted.clear();
            for (Top10PostModel top10PostModel : top10PostModels != null ? top10PostModels : new ArrayList<Top10PostModel>()) {
                if (DateTimeUtil.checkMonth(top10PostModel.getCreatedTime()) == true) {
                    sorted.add(top10PostModel);
                }
            }
            if (sorted.size() > 0) {
                no_content.setVisibility(View.GONE);
                Top_10_Post_Adapter top10PostAdapter = new Top_10_Post_Adapter(sorted, getContext());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(top10PostAdapter);
                top10PostAdapter.notifyDataSetChanged();
            } else {
                no_content.setVisibility(View.VISIBLE);
            }
            SpinnerFragment.stop_progress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
