/*
 * Plain mutable pair of a GIF file path and its length, with a getter and setter for each; both
 * start null.
 */
package com.garverio.light.wallpaper.live.screen.led.color.model;

public class CheckGIFEncryptModel {
    private Integer LengthOfGIFFile;
    private String GifFilePath;

    public String getGifFile() {
        return GifFilePath;
    }

    public Integer getLengthOfGIFFile() {
        return LengthOfGIFFile;
    }

    public void setGifFile(String gifFile) {
        this.GifFilePath = gifFile;
    }

    public void setLengthOfGIFFile(Integer lengthOfGIFFile) {
        this.LengthOfGIFFile = lengthOfGIFFile;
    }
}
