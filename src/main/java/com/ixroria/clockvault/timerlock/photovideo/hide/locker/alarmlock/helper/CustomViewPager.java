/*
 * A ViewPager that adds only the layout-inflation constructor, so it can be declared in XML; it
 * has no behaviour of its own.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The photo preview's pager, declared in its layout (R.id.viewPager).
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
