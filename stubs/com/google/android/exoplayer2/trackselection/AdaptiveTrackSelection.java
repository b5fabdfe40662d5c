/*
 * Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), not the real library.
 * Only holds the Factory the caller builds; a local file needs no adaptive selection.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection {

    public static class Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
