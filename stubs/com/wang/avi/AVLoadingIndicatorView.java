/*
 * Stand-in for the AVLoadingIndicatorView library (com.wang.avi), not the real one.
 * A loading spinner for layouts: an indeterminate ProgressBar, so the framework does the
 * spinning; show() and hide() make it visible or gone.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // The library's indicator attributes are not read, and the platform's own spinner is drawn
        // instead.
        super(context, attrs);
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
