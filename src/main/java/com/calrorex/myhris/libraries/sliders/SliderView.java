/*
 * A ViewPager whose page-change scroll can be given a fixed duration, set through
 * setDurationScroll.
 */
package com.calrorex.myhris.libraries.sliders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class SliderView extends ViewPager {

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDurationScroll(final int millis) {
        try {
            // mScroller is private in ViewPager, so reflection is used to swap in a Scroller that
            // has a decelerating curve.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // The requested duration is ignored in favour of millis. After
                    // setDurationScroll(800), every animated page change takes 800 ms.
                    super.startScroll(startX, startY, dx, dy, millis);
                }
            });
        } catch (Exception e) {
            e.printStackTrace(); // keep ViewPager's own scroller
        }
    }
}
