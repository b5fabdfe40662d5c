/*
 * Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), not the real library.
 * Makes no data sources: MediaPlayer reads the file itself. Only the caller's type.
 */
package com.google.android.exoplayer2.upstream;

public class FileDataSourceFactory {
}
