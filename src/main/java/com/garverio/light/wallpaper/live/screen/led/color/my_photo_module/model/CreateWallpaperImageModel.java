/*
 * Holds one picture entry for building a wallpaper: a file path, an optional decoded bitmap, and
 * flags for deletion, animation selection and file presence, all read and written through plain
 * getters and setters with no checks.
 */
package com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.model;

import android.graphics.Bitmap;

public class CreateWallpaperImageModel {

    /**
     * Marked transient, so Java serialization skips the bitmap and only the path and flags are
     * carried; the bitmap must be set again after reading.
     */
    public transient Bitmap PictureBitmap;
    public String PicturePath;
    public boolean IsDelete;
    public boolean IsSelectedForAnimation;
    public boolean IsFileExists;

    /**
     * IsFileExists is not set here, so it starts false until setFileExists is called.
     */
    public CreateWallpaperImageModel(String picturePath, boolean isSelectedForAnimation, boolean isDelete) {
        this.PicturePath = picturePath;
        this.IsSelectedForAnimation = isSelectedForAnimation;
        this.IsDelete = isDelete;
    }

    public Bitmap getPictureBitmap() {
        return PictureBitmap;
    }

    public String getPicturePath() {
        return PicturePath;
    }

    public boolean isDelete() {
        return IsDelete;
    }

    public boolean isFileExists() {
        return IsFileExists;
    }

    public boolean isSelectedForAnimation() {
        return IsSelectedForAnimation;
    }

    public void setDelete(boolean delete) {
        IsDelete = delete;
    }

    public void setFileExists(boolean fileExists) {
        IsFileExists = fileExists;
    }

    public void setPictureBitmap(Bitmap pictureBitmap) {
        PictureBitmap = pictureBitmap;
    }

    public void setPicturePath(String picturePath) {
        PicturePath = picturePath;
    }

    public void setSelectedForAnimation(boolean selectedForAnimation) {
        IsSelectedForAnimation = selectedForAnimation;
    }
}
