/*
 * Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), not the real library.
 * A layout view holding a SurfaceView, whose surface it hands to the player for the video.
 * It shows no playback controls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    private SurfaceView surfaceView;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        // A null player throws NullPointerException here, whereas ExoPlayer's PlayerView takes
        // null to detach the current player.
        player.setVideoSurfaceHolder(surfaceView.getHolder());
    }

    /**
     * There are no controls to skip with, so the step is not used.
     */
    public void setFastForwardIncrementMs(int fastForwardMs) {
    }

    /**
     * There are no controls to skip with, so the step is not used.
     */
    public void setRewindIncrementMs(int rewindMs) {
    }
}
