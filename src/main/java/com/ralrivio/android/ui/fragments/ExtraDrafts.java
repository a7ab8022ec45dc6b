/*
 * Shows a three-column grid of blank draft tiles. Each time the view is created, the static
 * draftModels list is emptied and refilled with NUMBER_OF_TILES empty photo DraftModels. A
 * GridAdapter is then built over that list and the static tileSelectionList, and header positions
 * span the full row width. gridView, gridAdapter, draftModels and tileSelectionList are static, so
 * they are shared by every instance and by any class that reads them. Each new view replaces
 * gridView and gridAdapter.
 */
package com.ralrivio.android.ui.fragments;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrivio.android.R;
import com.ralrivio.android.UnumApplication;
import com.ralrivio.android.adapter.GridAdapter;
import com.ralrivio.android.base.AppConstants;
import com.ralrivio.android.base.textview.RegularTextView;
import com.ralrivio.android.helper.UploadService;
import com.ralrivio.android.network.session.DraftModel;

import java.util.ArrayList;

public  class ExtraDrafts extends Fragment {
  public static RecyclerView gridView ;
  Gson gson;
  UnumApplication unumApplication;
  /**
   * Not cleared in this class, so tile selections survive view recreation and are shared with any
   * other instance.
   */
  public static ArrayList<Integer> tileSelectionList = new ArrayList<>();
  public static GridAdapter gridAdapter;
  public static ArrayList<DraftModel> draftModels = new ArrayList<>();
  RegularTextView mSelectAll;
  ComponentName componentName;
  String draftId = "";
  ImageView iv_tileImage,iv_tileImage_ntselected,iv_editImage_ntselected,iv_editImage,iv_album_ntselected,iv_album,iv_caption_ntselected,iv_caption,iv_shuffle_ntselected,iv_shuffle,placeHolder;
  public static ExtraDrafts getInstance()
  {
    return new ExtraDrafts();
  }


  @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.story_grid_fragment, container, false);
    return view;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    gson = new GsonBuilder().create();

    // Emptying the list before initialiseTiles keeps it at exactly NUMBER_OF_TILES entries;
    // without this, every view recreation would append another full set.
    if(draftModels.size()>0){
      draftModels.clear();
    }
    mSelectAll= view.findViewById(R.id.select_all);
    // The select-all control from the shared layout is hidden in this grid.
    mSelectAll.setVisibility(View.GONE);
    initialiseTiles();
    initializeViews(view);
  }

  /**
   * Appends rather than replaces, so the caller must clear draftModels first. Each tile gets its
   * loop index as its position and the empty_cell drawable as its image.
   */
  public void initialiseTiles() {


    for(int i=0;i<AppConstants.NUMBER_OF_TILES;i++)
    {
      DraftModel draftModel = new DraftModel(this.getContext(),false,false,false,"android.resource://com.ralrivio.android/drawable/empty_cell","","",draftId,
          "","",true,i,"","photo" );
      draftModels.add(draftModel);

    }



  }

  public  void initializeViews(View view)
  {
    // Any exception, such as a null activity or a missing view id, is printed, and the grid may be
    // left only partly set up.
    try {
      unumApplication=(UnumApplication)getActivity().getApplicationContext();
      gridView = (RecyclerView)view.findViewById(R.id.story_img_grid);// initiate grid view

      componentName=new ComponentName(getContext(), UploadService.class);
      iv_tileImage=(ImageView)view.findViewById(R.id.iv_tileImage);
      iv_editImage=(ImageView)view.findViewById(R.id.iv_editImage);
      iv_tileImage_ntselected=(ImageView)view.findViewById(R.id.iv_tileImage_ntselected);
      iv_caption_ntselected=(ImageView)view.findViewById(R.id.iv_caption_ntselected);
      iv_editImage_ntselected=(ImageView)view.findViewById(R.id.iv_editImage_ntselected);
      iv_caption=(ImageView)view.findViewById(R.id.iv_caption);
      iv_shuffle_ntselected=(ImageView)view.findViewById(R.id.iv_shuffle_ntselected);
      placeHolder=(ImageView)view.findViewById(R.id.placeHolder);
      iv_shuffle=(ImageView)view.findViewById(R.id.iv_shuffle);
      GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
      gridLayoutManager.supportsPredictiveItemAnimations();
      gridView.setLayoutManager(gridLayoutManager);
      gridAdapter = new GridAdapter(draftModels,getContext(),tileSelectionList,new ArrayList<>());
      // RecyclerView rejects changes to stable-id mode once an adapter has observers, so this call
      // must come before setAdapter.
      gridAdapter.setHasStableIds(true);
      gridView.setAdapter(gridAdapter);
      // Header positions take all three spans and tiles take one. A header therefore fills its own
      // row, and the tiles after it sit three to a row.
      gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          return gridAdapter.isPositionHeader(position) ? gridLayoutManager.getSpanCount() : 1;
        }
      });
    }
    catch (Exception e){ e.printStackTrace(); }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onDetach() {
    super.onDetach();
  }
}
