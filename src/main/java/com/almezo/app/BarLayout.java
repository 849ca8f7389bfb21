package com.almezo.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Root of the header and connection bars. In the main screen MainView adds both bars to the
 * MainViewPager (R.id.container), which lays out a decor view at the top or bottom
 * (layout_gravity) beside its pages; elsewhere it is a plain RelativeLayout.
 */
@ViewPager.DecorView
public class BarLayout extends RelativeLayout {

    /**
     * Only the XML-inflation constructor exists, so this view is built from layouts.
     */
    public BarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
