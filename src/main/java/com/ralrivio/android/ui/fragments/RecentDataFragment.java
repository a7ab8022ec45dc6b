/*
 * Shows a list of tag strings as a HashtagView and inserts a tapped tag into CaptionTabFragment's
 * static editText. setData must be called before the view is created, because initialize reads the
 * list and the title. The title, with two spaces and "x" added, appears in CaptionTabFragment's
 * static selected view.
 */
package com.ralrivio.android.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.greenfrvr.hashtagview.HashtagView;
import com.ralrivio.android.R;
import com.ralrivio.android.network.RecentTags;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class RecentDataFragment extends Fragment implements View.OnClickListener {
    HashtagView flexboxLayout;
    /**
     * Starts empty, so the view can be filled even if setData was never called. setData replaces
     * it with the caller's list object.
     */
    ArrayList<String> mdata = new ArrayList<>();
    String selcetedText;
    RecentTags recentTagsDownloaded;

    public static RecentDataFragment getInstance() {
        return new RecentDataFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recent_data, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        initialize(view);
    }

    private void initialize(View view) {
        flexboxLayout = view.findViewById(R.id.flexbox);

        setFlexLayoutData();
        // Writes into views owned by CaptionTabFragment through its static fields, so they must
        // exist when this view is created.
        CaptionTabFragment.selected.setVisibility(View.VISIBLE);
        CaptionTabFragment.selected.setText(selcetedText);

        flexboxLayout.addOnTagClickListener(obj -> {
            // The check matches the tag only as a whole whitespace-separated item, so a tag is
            // skipped only if it is already present on its own.
            if (!Pattern.compile("(^|\\s)" + Pattern.quote(obj.toString()) + "(\\s|$)")
                    .matcher(CaptionTabFragment.editText.getText().toString()).find()) {
                // Pattern.quote makes characters such as "#" or "." match literally. After
                // insertion the cursor moves to the end of the caption.
                CaptionTabFragment.editText.requestFocus();
                // A space on each side keeps the tag separate, for example "#sun" is added as "
                // #sun ".
                CaptionTabFragment.editText.append(" " + obj.toString() + " ");
                CaptionTabFragment.editText.setSelection(CaptionTabFragment.editText.getText().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Stores the list by reference and builds the title, for example "Recent" becomes "Recent  x".
     */
    protected void setData(ArrayList<String> obtainedList, String selected) {
        this.mdata = obtainedList;
        this.selcetedText = selected.concat("  x");
        Log.d("Alex", "setData = " + mdata.size());
    }

    private void setFlexLayoutData() {
        flexboxLayout.setData(mdata);
        Log.d("Alex", "setFlexLayoutData = " + mdata.size());
    }

}
