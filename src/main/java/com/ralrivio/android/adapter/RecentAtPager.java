/*
 * Pages between tabs titled from the recent_at string array, one page per entry. Positions 0 and 1
 * each take a fragment from CameraFragment.getInstance, and any later position gets null.
 */
package com.ralrivio.android.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrivio.android.R;
import com.ralrivio.android.ui.fragments.CameraFragment;

public class RecentAtPager extends FragmentStatePagerAdapter {

    String[] tabs;
    boolean incrementPos = false;
    Context ctx;

    public RecentAtPager(Context context, FragmentManager fm) {
        super(fm);
        // The tab count, and so getCount, follows the length of this resource array.
        tabs = context.getResources().getStringArray(R.array.recent_at);
        ctx = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }

    @Override
    public Fragment getItem(int position) {

         if (position == 0) {
             return CameraFragment.getInstance();
         }else if(position==1){
             return CameraFragment.getInstance();
         }
         return null;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

}
