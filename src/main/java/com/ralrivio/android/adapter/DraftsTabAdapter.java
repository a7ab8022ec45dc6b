/*
 * Gives the drafts screen's ViewPager a SecondaryQueueFragment at position 0 and a StoriesFragment
 * at position 1, with titles from the drafts_suite string array.
 */
package com.ralrivio.android.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralrivio.android.R;
import com.ralrivio.android.ui.fragments.MainTemplate;
import com.ralrivio.android.ui.fragments.SecondaryQueueFragment;
import com.ralrivio.android.ui.fragments.StoriesFragment;

public class DraftsTabAdapter extends FragmentPagerAdapter  {
    String tabs[];
    Context ctx;

    MainTemplate mainTemplate;

    public DraftsTabAdapter(Context ctx, FragmentManager fm, MainTemplate mainTemplate){
        super(fm);

        tabs = new String[ctx.getResources().getStringArray(R.array.drafts_suite).length];
        // Titles come from drafts_suite, and getPageTitle indexes this array directly.
        tabs = ctx.getResources().getStringArray(R.array.drafts_suite);
        this.ctx = ctx;

        this.mainTemplate = mainTemplate;
    }

    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }

    @Override
    public long getItemId(int position) {
        // Defers to the default, which uses the position as the item ID.
        return super.getItemId(position);
    }

    public Fragment getItem(int position) {
        Fragment f = null;

        if (position == 0) {
            f = SecondaryQueueFragment.getInstance();
        } else if (position == 1) {
            f = StoriesFragment.getInstance();
        }

        // Positions other than 0 and 1 yield null.
        return f;
    }

    @Override
    public int getCount() {
        // The page count is the length of the caption_suite array, re-read from resources on each
        // call.
        return this.ctx.getResources().getStringArray(R.array.caption_suite).length;
    }
}
