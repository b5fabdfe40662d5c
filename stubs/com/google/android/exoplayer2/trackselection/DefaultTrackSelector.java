/*
 * Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), not the real library.
 * Takes the caller's selection factory and does nothing: MediaPlayer picks the tracks itself.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
