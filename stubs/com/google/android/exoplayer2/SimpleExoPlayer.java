/*
 * Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), not the real library.
 * Plays one local file through android.media.MediaPlayer, showing the video on the surface that
 * the PlayerView hands over.
 */
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;

public class SimpleExoPlayer {
    /**
     * null until prepare() has prepared a file, and again after release().
     */
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    /**
     * The holder while its surface exists, else null.
     */
    private SurfaceHolder surfaceHolder;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    SimpleExoPlayer() {
    }

    /**
     * Called by PlayerView.setPlayer: the video goes to this holder's surface once it exists.
     */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        holder.addCallback(surfaceCallback);
    }

    /**
     * true starts a prepared file (or lets prepare() start it), false pauses it.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer == null) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        } else {
            mediaPlayer.pause();
        }
    }

    /**
     * Reads the file at the path of the source's uri. A new MediaPlayer always starts at the
     * beginning, which is what both reset flags ask for. Like the real player with no listener,
     * a file that cannot be read or played leaves the player silent.
     */
    public void prepare(ExtractorMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(mediaSource.getUri().getPath());
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            // This blocks the calling thread until the file is ready, whereas ExoPlayer prepares
            // in the background and returns at once.
            player.prepare();
        } catch (IOException e) {
            player.release();
            return;
        }
        // The player is kept only after a successful prepare, so after a failed one the earlier
        // player, if any, stays in use.
        mediaPlayer = player;
        if (playWhenReady) {
            mediaPlayer.start();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
