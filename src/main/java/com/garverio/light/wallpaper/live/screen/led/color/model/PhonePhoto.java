/*
 * Serializable holder pairing a photo URI string with the name of its album; both fields are null
 * until set.
 */
package com.garverio.light.wallpaper.live.screen.led.color.model;

import java.io.Serializable;

public class PhonePhoto implements Serializable {
    private String photoUri;
    private String albumName;

    public String getAlbumName() {
        return this.albumName;
    }

    public String getPhotoUri() {
        return this.photoUri;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
