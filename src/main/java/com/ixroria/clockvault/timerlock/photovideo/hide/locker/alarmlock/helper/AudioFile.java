/*
 * Carries the title, artist, album and file path of one audio track as plain mutable strings; the
 * constructor and setters store the values as given, with no checks or derived fields.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

public class AudioFile {
    private String Tittle;
    private String Artist;
    private String Album;
    private String filePath;

    public AudioFile(String Tittle, String Artist, String Album, String filePath)
    {
        this.Tittle = Tittle;
        this.Artist = Artist;
        this.Album = Album;
        this.filePath = filePath;
    }

    public String getAlbum() {
        return Album;
    }

    public String getArtist() {
        return Artist;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTittle() {
        return Tittle;
    }

    public void setAlbum(String album) {
        Album = album;
    }

    public void setArtist(String artist) {
        Artist = artist;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTittle(String tittle) {
        Tittle = tittle;
    }
}
