/*
 * Plain bean filled through its setters: a new album has a null name, folder path and cover, and
 * an empty photo list that is never replaced.
 */
package com.garverio.light.wallpaper.live.screen.led.color.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable record of one photo folder: its name, folder path, cover photo path and photos.
 */
public class PhoneAlbum implements Serializable {
    private String name;
    private String folderPath;
    private String coverUri;
    /**
     * There is no setter, so photos are added through getAlbumPhotos, which returns this same
     * list; anything added there lands in the album itself.
     */
    private final ArrayList<PhonePhoto> albumPhotos = new ArrayList<>();

    public String getName() {
        return this.name;
    }

    public String getFolderPath() {
        return this.folderPath;
    }

    public String getCoverUri() {
        return this.coverUri;
    }

    public ArrayList<PhonePhoto> getAlbumPhotos() {
        return this.albumPhotos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }
}
