/*
 * Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), not the real library.
 * The media to play: just the uri of a local file, which SimpleExoPlayer hands to MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.FileDataSourceFactory;

public class ExtractorMediaSource {
    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Factory {

        /**
         * MediaPlayer reads the file itself, so the data source factory is not used.
         */
        public Factory(FileDataSourceFactory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
