/*
 * Gives a ViewPager the caption screen's pages. Position 0 is a CaptionTabFragment for the given
 * media and position 1 a HashTagCloudFragment, and each gets the callingClass string in its
 * arguments. Titles and page count both come from the caption_suite string array. getItem returns
 * null for any other position.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralrivio.android.R;
import com.ralrivio.android.base.data.model.Media;
import com.ralrivio.android.ui.fragments.CaptionTabFragment;
import com.ralrivio.android.ui.fragments.HashTagCloudFragment;
import com.ralrivio.android.ui.fragments.MainTemplate;

import java.util.ArrayList;

public class CaptionPagerAdapter extends FragmentPagerAdapter {
    private String tabs[];
    private Context ctx;

    private String callingClass;

    private ArrayList<Media> media;

    private Fragment frag;

    public CaptionPagerAdapter(Context ctx, FragmentManager fm, String callingClass, Fragment frag, ArrayList<Media> media) {
        super(fm);

        tabs = new String[ctx.getResources().getStringArray(R.array.drafts_suite).length];
        // tabs ends up holding caption_suite, so titles follow that array's order.
        tabs = ctx.getResources().getStringArray(R.array.caption_suite);
        this.callingClass = callingClass;

        this.ctx = ctx;
        this.frag = frag;
        this.media = media;
    }

    public CharSequence getPageTitle(int position) {
        // Positions outside the array's length throw ArrayIndexOutOfBoundsException.
        return tabs[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment mFragment = null;

        if (position == 0) {
            mFragment = CaptionTabFragment.getInstance(this.media);
            Bundle bundle = new Bundle();
            bundle.putString("callingClass", this.callingClass);

            mFragment.setArguments(bundle);

            // The caption tab reports to the host fragment only when the host is a MainTemplate;
            // otherwise no listener is set.
            if (this.frag instanceof MainTemplate) {
               ((CaptionTabFragment) mFragment).setListener((MainTemplate) this.frag);
            }

        } else if (position == 1) {
            mFragment = HashTagCloudFragment.getInstance();
            Bundle bundle = new Bundle();
            bundle.putString("callingClass", this.callingClass);

            mFragment.setArguments(bundle);
        }

        return mFragment;
    }

    @Override
    public int getCount() {
        // Read again from resources on every call, so it always equals the length of the titles
        // array.
        return this.ctx.getResources().getStringArray(R.array.caption_suite).length;
    }
}
