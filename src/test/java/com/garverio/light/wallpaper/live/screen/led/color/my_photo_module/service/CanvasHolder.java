/*
 * A SurfaceHolder for tests that backs every lockCanvas call with one ARGB_8888 bitmap, so a test
 * can read back the pixels a wallpaper engine drew. Posting a canvas does nothing, and callbacks,
 * type, size, format and keep-screen-on requests are ignored. getSurface returns null, and the
 * surface frame is the bitmap's own bounds.
 */
package com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/** The host's surface for a wallpaper engine: every frame is drawn on one bitmap. */
public class CanvasHolder implements SurfaceHolder {
    /**
     * Every canvas handed out draws into this bitmap, so pixels from earlier frames stay unless
     * the engine paints over them.
     */
    public final Bitmap bitmap;

    public CanvasHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A new Canvas on each call, but always over the same pixels; a dirty rect is ignored and the
     * whole bitmap is given.
     */
    @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
    @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    @Override public void unlockCanvasAndPost(Canvas canvas) { }
    @Override public void addCallback(Callback callback) { }
    @Override public void removeCallback(Callback callback) { }
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) { }
    @Override public void setFixedSize(int width, int height) { }
    @Override public void setSizeFromLayout() { }
    @Override public void setFormat(int format) { }
    @Override public void setKeepScreenOn(boolean screenOn) { }
    @Override public Surface getSurface() { return null; }
    /**
     * Reports the bitmap size as the frame, for example (0, 0, 100, 160) for a 100 by 160 holder.
     */
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
}
