/*
 * A ViewPager whose page swiping works only while SharedInstance.isAdminEnabled() returns true.
 * Otherwise both touch methods return false without calling the ViewPager logic, so the pager
 * neither handles nor intercepts touches, and its children still get them.
 */
package com.almezo.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.almezo.util.SharedInstance;

public class MainViewPager extends ViewPager {

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return SharedInstance.isAdminEnabled() && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return SharedInstance.isAdminEnabled() && super.onInterceptTouchEvent(event);
    }

}
