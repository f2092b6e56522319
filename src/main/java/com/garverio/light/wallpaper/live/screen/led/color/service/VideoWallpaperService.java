/*
 * Plays an animated image read from a file path as a live wallpaper. The engine decodes the image
 * into an android.graphics.Movie and redraws it through a Runnable that reposts itself on the
 * service's Handler. At construction the engine takes the file from AppUtils.pendingName, or
 * otherwise from the stored video-name preference, and it reloads whenever that preference is
 * written with a non-blank value. Surface changes and reloads compute per-axis scale factors that
 * stretch the movie over the surface. Visibility changes start or stop the loop, which keeps
 * running only while the engine is visible and holds a movie.
 */
package com.garverio.light.wallpaper.live.screen.led.color.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppUtils;
import unnamed.PrefsHelper;

public class VideoWallpaperService extends WallpaperService {
    /**
     * Set in onCreate and read by the engine constructor through getInstance, so the engine relies
     * on onCreate having run before it.
     */
    public VideoWallpaperService instance;

    /**
     * This single handler carries every drawRunnable post, so removeCallbacks on it cancels the
     * engine's pending frame.
     */
    public Handler handler = new Handler();

    public static Handler getHandler(VideoWallpaperService service) {
        return service.handler;
    }

    public static VideoWallpaperService getInstance(VideoWallpaperService service) {
        return service.instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The VideoFileName extra is only logged here; starting the service is left to the
        // superclass.
        Log.e("onCreate","VideoWallpaperService: "+intent.getStringExtra("VideoFileName"));

        return super.onStartCommand(intent, flags, startId);
    }

    public class VideoEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Surface size divided by movie size per axis, which stretches the image; a 720x1280
         * surface with a 240x320 movie gives 3.0 and 4.0.
         */
        public float scaleX, scaleY;
        public Movie movie;
        public Canvas canvas;
        public boolean visible;
        public SurfaceHolder holder;

        public SharedPreferences prefs;

        public Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        /**
         * Always opens a file path, never a bundled asset. On IOException the previous movie stays
         * in place.
         */
        public final void loadMovie(String name) {
            Log.e("inService-2", "GetGIFMovie -> "+name);
            try (InputStream in = new BufferedInputStream(new FileInputStream(new File(name.trim())))) {
                movie = Movie.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public VideoEngine() {
            Log.e("TempVideoWallpaper", "TempVideoWallpaperEngine: " + AppUtils.pendingName);
            prefs = PrefsHelper.getPreferences(getInstance(VideoWallpaperService.this));
            prefs.registerOnSharedPreferenceChangeListener(this);
            // A pending name takes precedence; otherwise the stored name is used only when its key
            // exists and the name is not blank after trimming.
            if (AppUtils.pendingName != null){
                loadMovie( AppUtils.pendingName);
            } else if ((PrefsHelper.contains(getInstance(VideoWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.VideoItemName"))
                    && (!PrefsHelper.getString(getInstance(VideoWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.VideoItemName").trim().isEmpty())) {
                String fileName = PrefsHelper.getString(getInstance(VideoWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.VideoItemName");
                Log.e("OnCreateService", "GIFWallpaperEngine -> GIFName -> "+fileName);
                loadMovie( fileName);
            }
        }

        /**
         * Draws one frame, then reposts itself after 1 ms; nothing is reposted once visible is
         * false or movie is null, which ends the loop. An exception before the repost is logged
         * and stops the loop until a later callback calls drawFrame again.
         */
        public final void drawFrame() {
            try {
                if (visible && movie != null) {
                    canvas = null;
                    try {
                        // If lockCanvas throws, canvas stays null and this frame is skipped.
                        canvas = holder.lockCanvas();
                    } catch (IllegalArgumentException e) {
                        Log.e("Morgan-1","draw -> "+e.getMessage());
                    }
                    if (canvas != null) {
                        // Clearing with CLEAR mode removes the last frame so transparent pixels
                        // don't keep old content.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        canvas.save();
                        canvas.scale(scaleX, scaleY);
                        movie.draw(canvas, 0, 0);
                        canvas.restore();
                        holder.unlockCanvasAndPost(canvas);
                        // Loops the animation by taking the wall clock modulo the movie length;
                        // 7450 ms against a 3000 ms movie gives 1450. A zero-duration movie (a
                        // single frame) stays at time 0.
                        movie.setTime(movie.duration() > 0 ? (int) (System.currentTimeMillis() % movie.duration()) : 0);
                    }
                    // Several callbacks call drawFrame; removing before posting keeps at most one
                    // frame queued.
                    getHandler(VideoWallpaperService.this).removeCallbacks(drawRunnable);
                    getHandler(VideoWallpaperService.this).postDelayed(drawRunnable, 1L);
                }
            } catch (Exception e) {
                Log.e("Morgan-1", "draw -> " + e.getMessage());
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            Log.e("onCreate","onCreate: VideoWallpaperEngine");
            // drawFrame and the preference listener draw through this field, not through the
            // holder passed to onSurfaceChanged.
            holder = surfaceHolder;
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.e("onVisibilityChanged","onVisibilityChanged: ");
            this.visible = visible;
            // Showing the wallpaper starts the loop immediately; hiding it removes the queued
            // frame, and visible=false stops any further reposting.
            if (visible) {
                getHandler(VideoWallpaperService.this).post(drawRunnable);
            } else {
                getHandler(VideoWallpaperService.this).removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("onSurfaceChanged","onSurfaceChanged: ");
            // The queued frame is cancelled before rescaling; drawFrame then redraws at the new
            // size and restarts the loop if a movie is loaded.
            getHandler(VideoWallpaperService.this).removeCallbacks(drawRunnable);
            super.onSurfaceChanged(holder, format, width, height);
            if (movie != null) {
                scaleX = (float) width / movie.width();
                scaleY = (float) height / movie.height();
                drawFrame();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.e("onSurfaceCreated","onSurfaceCreated: ");
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onDestroy() {
            getHandler(VideoWallpaperService.this).removeCallbacks(drawRunnable);
            // After unregistering, this engine no longer reacts to writes of the name preference.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the name key triggers a reload, and a blank value is ignored, which keeps the
            // current movie.
            if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.VideoItemName") && (!PrefsHelper.getString(getInstance(VideoWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.VideoItemName").trim().isEmpty())) {
                String fileName = PrefsHelper.getString(getInstance(VideoWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.VideoItemName");
                // With movie cleared first, a failed load leaves the engine without a movie, and
                // the draw loop stops instead of showing the old image.
                movie = null;
                loadMovie( fileName);
                // The new movie is scaled to the current surface, and the draw loop, which stops
                // while there is no movie, starts again.
                if (movie != null) {
                    scaleX = (float) holder.getSurfaceFrame().width() / (float) movie.width();
                    scaleY = (float) holder.getSurfaceFrame().height() / (float) movie.height();
                    drawFrame();
                }
                Log.e("onPreferenceChanged","onSharedPreferenceChanged: "+fileName);
            }
        }
    }
}
