/*
 * Supplies the import screen's tabbed pager with fragments built by position, taking titles and
 * page count from the stories_suite string array. Both gallery tabs receive the same arguments: an
 * imageLimit of -1 and a callingClass of "MainTemplate".
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrivio.android.R;
import com.ralrivio.android.ui.fragments.ImageGallery;
import com.ralrivio.android.ui.fragments.VideoGallery;

/**
 * Tab titles come from stories_suite. Position 0 shows an empty fragment, position 1 shows the image
 * gallery and position 2 shows the video gallery.
 */
public class ImportTabAdapter extends FragmentStatePagerAdapter {
    /**
     * Read once in the constructor for titles, while getCount re-reads the array on each call.
     */
    String[] tabs;
    Context ctx;
    Fragment fragment;

    public ImportTabAdapter(Context ctx, FragmentManager fragmentManager, Fragment fragment) {
        super(fragmentManager);
        this.fragment = fragment;
        this.ctx = ctx;
        tabs = ctx.getResources().getStringArray(R.array.stories_suite);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions come from the same stories_suite array that getCount measures, so each page
        // has a title.
        return tabs[position];
    }


    @Override
    public Fragment getItem(int position) {

        // Each call creates a new fragment instance; the pager then keeps and restores it.
        switch (position) {

            case 0:
                return new Fragment();

            case 1:
                ImageGallery imageGallery = new ImageGallery();
                Bundle data1 = new Bundle();
                data1.putInt("imageLimit", -1);
                data1.putString("callingClass", "MainTemplate");
                imageGallery.setArguments(data1);
                return imageGallery;

            case 2:
                VideoGallery videoGallery = new VideoGallery();
                Bundle data2 = new Bundle();
                data2.putInt("imageLimit", -1);
                data2.putString("callingClass", "MainTemplate");
                videoGallery.setArguments(data2);
                return videoGallery;

        }

        // Positions above 2 yield no fragment.
        return null;

    }


    @Override
    public int getCount() {
        return ctx.getResources().getStringArray(R.array.stories_suite).length;
    }


}
