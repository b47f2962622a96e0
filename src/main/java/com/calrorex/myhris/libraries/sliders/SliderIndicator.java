/*
 * Draws one dot per slider page in a LinearLayout and marks the dot of the current page.
 * setPageCount must come before show. show rebuilds the dots, registers this listener on the
 * SliderView, and highlights the current page at once.
 */
package com.calrorex.myhris.libraries.sliders;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class SliderIndicator extends ViewPager.SimpleOnPageChangeListener {
    private final Context mContext;
    private final LinearLayout mContainer;
    private final SliderView mPager;
    private final int mDrawable;
    /**
     * Starts at zero, so show draws no dots until setPageCount is called.
     */
    private int mPageCount;

    public SliderIndicator(Context context, LinearLayout container, SliderView pager, int drawableRes) {
        mContext = context;
        mContainer = container;
        mPager = pager;
        mDrawable = drawableRes;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public void show() {
        mContainer.removeAllViews();
        // Four density-independent pixels converted to pixels. At density 2.0 each dot gets 8 px
        // on the left and right.
        int pad = (int) (4 * mContext.getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPageCount; i++) {
            ImageView dot = new ImageView(mContext);
            dot.setImageResource(mDrawable);
            dot.setPadding(pad, 0, pad, 0);
            mContainer.addView(dot);
        }
        // Removing before adding keeps repeated show calls from registering this listener twice.
        mPager.removeOnPageChangeListener(this);
        mPager.addOnPageChangeListener(this);
        onPageSelected(mPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        // The loop runs over the dots actually present. A position outside that range dims them
        // all: the selected one gets alpha 1 and the rest 0.4.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setSelected(i == position);
            mContainer.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }
}
