/*
 * Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), not the real library.
 * Makes the stand-in player, which plays through android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {

    /**
     * The context and track selector are not needed: MediaPlayer picks the tracks itself.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
