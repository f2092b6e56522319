/*
 * Serializable bean pairing a GIF's URL and name with an image's URL and name. All four fields
 * start null and can be set only through the setters.
 */
package com.garverio.light.wallpaper.live.screen.led.color.model;

import java.io.Serializable;

public class FinalGIFAllDataModel implements Serializable {
    private String GIFUrl;
    private String GIFName;
    private String ImageUrl;
    private String ImageName;

    public String getGIFName() {
        return GIFName;
    }

    public String getGIFUrl() {
        return GIFUrl;
    }

    public String getImageName() {
        return ImageName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setGIFName(String GIFName) {
        this.GIFName = GIFName;
    }

    public void setGIFUrl(String GIFUrl) {
        this.GIFUrl = GIFUrl;
    }

    public void setImageName(String imageName) {
        this.ImageName = imageName;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }
}
