/*
 * A fragment that lists top posts in a vertical RecyclerView, or shows an empty-state view when
 * there are none. The list comes from setData rather than from arguments and is read once, in
 * initView, after the view is created. So setData must be called before the view exists for the
 * posts to appear; a later call does not rebind the list.
 */
package com.ralrivio.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.R;
import com.ralrivio.android.adapter.Top_10_Post_Adapter;
import com.ralrivio.android.model.Top10PostModel;

import java.util.ArrayList;

public class Top_10_Post_AllTimes extends Fragment {
    ArrayList<Top10PostModel> top10PostModels;
    LinearLayout no_content;
    RecyclerView recyclerView;
    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public Top_10_Post_AllTimes() {
        // Required empty public constructor
    }

    public static Top_10_Post_AllTimes newInstance() {
        return new Top_10_Post_AllTimes();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.top_10_post_fragment, container, false);
    }

    /**
     * Keeps the caller's list reference and does not put it in the arguments. An instance
     * recreated by the framework therefore starts with null and shows the empty state.
     */
    public  void setData(ArrayList<Top10PostModel> top10PostModels){
        this.top10PostModels =top10PostModels;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView =view.findViewById(R.id.top_10_recycleview);
        no_content = view.findViewById(R.id.no_content);
        initView();
    }

    /**
     * A null or empty list makes no_content visible. Otherwise no_content is hidden and the posts
     * are bound with a vertical LinearLayoutManager.
     */
    private void initView(){
        try {
            if(top10PostModels != null && top10PostModels.size() > 0){
                no_content.setVisibility(View.GONE);
                Top_10_Post_Adapter top_10_post_adapter = new Top_10_Post_Adapter(top10PostModels,getContext());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(top_10_post_adapter);
            }else {
                no_content.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
