/*
 * A ViewPager whose swiping is off until setCanScroll(true) is called. While it is off, both touch
 * methods return false, so touches pass to child views and a swipe never changes the page.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SViewPager extends ViewPager {
    private boolean canScroll = false;
    public SViewPager(Context context) {
        super(context);
    }

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(canScroll == true){
            try {
                return super.onInterceptTouchEvent(event);
            }catch (IllegalArgumentException e) {
                return false;
            }
        }else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(canScroll == true){
            return super.onTouchEvent(event);
        }else {
            return false;
        }
    }
    public void setCanScroll(boolean canScroll){
        this.canScroll = canScroll;
    }
}
