/*
 * Supplies the three tabs of a documents pager. getItem builds a new rules, form or SOP fragment
 * for page 0, 1 or 2, and getPageTitle looks up the matching string resource from TAB_TITLES
 * through the stored context. getCount fixes the page count at three, which keeps every position
 * the pager asks for inside both the switch and the array.
 */
package com.calrorex.myhris.home.documents.ui.main;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrorex.myhris.R;
import com.calrorex.myhris.home.documents.DocumentsFormFragment;
import com.calrorex.myhris.home.documents.DocumentsRulesFragment;
import com.calrorex.myhris.home.documents.DocumentsSopFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index order must match the cases in getItem, since one position picks both the title here
     * and the fragment there.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{
            R.string.home_documents_text_tab_1,
            R.string.home_documents_text_tab_2,
            R.string.home_documents_text_tab_3
    };
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Fragment fragment = null;
        // Any position outside 0 to 2 falls through and returns null.
        switch (position)
        {
            case 0:
                fragment = new DocumentsRulesFragment();
                break;
            case 1:
                fragment = new DocumentsFormFragment();
                break;
            case 2:
                fragment = new DocumentsSopFragment();
                break;
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show 3 total pages.
        return 3;
    }
}
