/*
 * Groups AudioFile entries under one album name. The list is stored and returned by reference, so
 * changes made through getAudioFiles show up in the gallery. The no-argument constructor starts
 * with an empty list and a null album.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

import java.util.ArrayList;

public class AudioFileGallery {

    private String album;
    private ArrayList<AudioFile> mAudioFiles = new ArrayList<>();

    public AudioFileGallery() {
    }

    public String getAlbum() {
        return album;
    }

    public ArrayList<AudioFile> getAudioFiles() {
        return mAudioFiles;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAudioFiles(ArrayList<AudioFile> audioFiles) {
        mAudioFiles = audioFiles;
    }

    public AudioFileGallery(String album, ArrayList<AudioFile> audioFiles)
    {
        this.album = album;
        this.mAudioFiles = audioFiles;
    }
}
