/*
 * Supplies the three attendance tabs to a pager. getItem maps positions 0, 1 and 2 to the month,
 * lateness and all-records fragments. getPageTitle reads the title at the same index from
 * TAB_TITLES, and getCount fixes the page count at 3, so the switch, the array and the count must
 * change together.
 */
package com.calrorex.myhris.home.attendance.ui.main;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrorex.myhris.R;
import com.calrorex.myhris.home.attendance.AttendanceAllFragment;
import com.calrorex.myhris.home.attendance.AttendanceLatenessFragment;
import com.calrorex.myhris.home.attendance.AttendanceMonthFragment;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i holds the title of page i, matching the order of the switch in getItem.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.home_attendance_text_tab_1, R.string.home_attendance_text_tab_2, R.string.home_attendance_text_tab_3};
    /**
     * Used only to resolve the title string resources.
     */
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position) {
            case 0:
                return new AttendanceMonthFragment();
            case 1:
                return new AttendanceLatenessFragment();
            case 2:
                return new AttendanceAllFragment();
        }
        // Positions outside 0–2 yield null; getCount returning 3 keeps the pager from asking for
        // them.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the array's end throws ArrayIndexOutOfBoundsException, so this relies on
        // getCount too.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show 3 total pages.
        return 3;
    }
}
