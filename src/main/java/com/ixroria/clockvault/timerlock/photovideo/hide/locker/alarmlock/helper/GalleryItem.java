package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

import java.util.ArrayList;

/**
 * One gallery folder: its name, a shortened display name, and lists of file names and paths. Every
 * field is null until set.
 */
public class GalleryItem {

    private ArrayList<String> galleryFileNames = null;
    private String galleryFolder = null;
    private String galleryFolderDisplay = null;
    private ArrayList<String> galleryFolderPaths = null;

    public GalleryItem() {
    }

    /**
     * @return the galleryFileNames
     */
    public ArrayList<String> getGalleryFileNames() {
        // Returns the stored list itself, so changes made by callers show up here.
        return galleryFileNames;
    }

    /**
     * @return the galleryFolder
     */
    public String getGalleryFolder() {
        return galleryFolder;
    }

    /**
     * @return the galleryFolderDisplay, limited to max chars
     */
    public String getGalleryFolderDisplay() {
        return galleryFolderDisplay;
    }

    /**
     * @return the galleryFolderPaths
     */
    public ArrayList<String> getGalleryFolderPaths() {
        return galleryFolderPaths;
    }

    /**
     * @param galleryFileNames the galleryFileNames to set
     */
    public void setGalleryFileNames(ArrayList<String> galleryFileNames) {
        this.galleryFileNames = galleryFileNames;
    }

    /**
     * @param galleryFolder the galleryFolder to set
     */
    public void setGalleryFolder(String galleryFolder) {
        this.galleryFolder = galleryFolder;
        // Names over 15 characters are cut to 15 plus "...", so a 20-character name shows as 18
        // characters. A null folder throws here.
        if (this.galleryFolder.length() > 15) {
            galleryFolderDisplay = this.galleryFolder.substring(0, 15) + "...";
        } else {
            galleryFolderDisplay = this.galleryFolder;
        }
    }

    /**
     * @param galleryFolderPaths the galleryFolderPaths to set
     */
    public void setGalleryFolderPaths(ArrayList<String> galleryFolderPaths) {
        this.galleryFolderPaths = galleryFolderPaths;
    }

}
