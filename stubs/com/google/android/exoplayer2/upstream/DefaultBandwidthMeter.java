/*
 * Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), not the real library.
 * Measures nothing: a local file needs no bandwidth estimate. Only the caller's type.
 */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
