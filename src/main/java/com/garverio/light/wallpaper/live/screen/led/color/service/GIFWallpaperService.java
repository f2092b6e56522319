/*
 * Plays an animated GIF as a live wallpaper. The engine decodes the GIF into an
 * android.graphics.Movie and redraws it on the wallpaper surface through a Runnable that reposts
 * itself on the service's Handler. At construction the engine takes the GIF from the AppUtils
 * pending path and index, or otherwise from the stored position and name preferences, and it
 * reloads the GIF when the position preference changes. Surface changes and reloads set the scale
 * factors that stretch the movie over the surface. Visibility changes start or stop the draw loop,
 * which keeps running only while the engine is visible and holds a movie.
 */
package com.garverio.light.wallpaper.live.screen.led.color.service;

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

public class GIFWallpaperService extends WallpaperService {

    /**
     * Every drawRunnable posting goes through this one handler, so removeCallbacks on it cancels
     * the engine's pending frame.
     */
    public Handler handler = new Handler();

    /**
     * Set in onCreate and read by the engine constructor through getInstance, so the engine
     * depends on onCreate having run first; before that it is null.
     */
    public GIFWallpaperService instance;

    public static Handler getHandler(GIFWallpaperService service) {
        return service.handler;
    }

    public static GIFWallpaperService getInstance(GIFWallpaperService service) {
        return service.instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public Engine onCreateEngine() {
        return new GifEngine();
    }

    public class GifEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Each factor is the surface size divided by the movie size on that axis, so the GIF is
         * stretched to fill the surface without keeping its aspect ratio; a 1080x1920 surface with
         * a 360x480 movie gives 3.0 and 4.0.
         */
        public float scaleX, scaleY;
        public SurfaceHolder holder;
        public boolean visible;
        public Movie movie;
        public Canvas canvas;

        public SharedPreferences prefs;

        /**
         * Set only from the preferences; both keep their defaults when the constructor uses the
         * AppUtils pending path.
         */
        public int position;
        public String fileName;

        public Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        /**
         * A null name leaves movie untouched, and an IOException also keeps the previous movie, so
         * a caller that wants a failed load to blank the wallpaper must clear movie first.
         */
        public final void loadMovie(int pos, String name) {
            if (name != null) {
                // positions below 2 are bundled assets, the rest are file paths
                if (pos < 2) {
                    try (InputStream in = getResources().getAssets().open(name)) {
                        movie = Movie.decodeStream(in);
                    } catch (IOException e) {
                        Log.e("GIF", "Could not load asset");
                    }
                } else {

                    // Trimming strips whitespace around the stored path before the file is opened.
                    try (InputStream in = new BufferedInputStream(new FileInputStream(new File(name.trim())))) {
                        movie = Movie.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public GifEngine() {
            prefs = PrefsHelper.getPreferences(getInstance(GIFWallpaperService.this));
            prefs.registerOnSharedPreferenceChangeListener(this);

            // The pending path wins over the stored preferences; because && binds tighter than ||,
            // the else branch needs the position key present and either a position other than -1
            // or a name that is not blank after trimming.
            if (AppUtils.pendingPath != null) {
                loadMovie(AppUtils.pendingIndex, AppUtils.pendingPath);
            } else if ((PrefsHelper.contains(getInstance(GIFWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition") &&
                    PrefsHelper.getInt(getInstance(GIFWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition", -1) != -1) ||
                    PrefsHelper.contains(getInstance(GIFWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition") &&
                            (!PrefsHelper.getString(getInstance(GIFWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.GIFItemName").trim().isEmpty())) {

                position = PrefsHelper.getInt(getInstance(GIFWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition");
                fileName = PrefsHelper.getString(getInstance(GIFWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.GIFItemName");
                loadMovie(position, fileName);
            }

        }

        /**
         * Draws one frame and schedules the next one 1 ms later, so the loop ends on its own once
         * visible is false or movie is null. An exception thrown before the repost is logged and
         * stops the loop until a visibility, surface or preference callback restarts it.
         */
        public final void drawFrame() {
            try {
                if (visible && movie != null) {
                    canvas = null;
                    try {
                        // lockCanvas may throw here; the exception is logged, canvas stays null
                        // and this frame is skipped.
                        canvas = holder.lockCanvas();
                    } catch (IllegalArgumentException e) {
                        Log.e("draw", "GIFWallpaperService: "+e.getMessage());
                    }
                    if (canvas != null) {
                        // Clearing with CLEAR mode wipes the previous frame, so transparent parts
                        // of the GIF don't show stale pixels.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // save and restore keep the scale limited to drawing the movie.
                        canvas.save();
                        canvas.scale(scaleX, scaleY);
                        movie.draw(canvas, 0, 0);
                        canvas.restore();
                        holder.unlockCanvasAndPost(canvas);
                        // Wraps the wall clock into the GIF's length so the animation loops; with
                        // a 2000 ms GIF, a clock of 1000005300 gives frame time 1300. A
                        // zero-duration movie (a single frame) stays at time 0.
                        movie.setTime(movie.duration() > 0 ? (int) (System.currentTimeMillis() % movie.duration()) : 0);
                    }
                    // drawFrame is entered from the runnable, from onSurfaceChanged and from the
                    // preference listener; removing before posting keeps at most one frame
                    // pending.
                    getHandler(GIFWallpaperService.this).removeCallbacks(drawRunnable);
                    getHandler(GIFWallpaperService.this).postDelayed(drawRunnable, 1L);
                }
            } catch (Exception e) {
                Log.e("draw", "GIFWallpaperService: " + e.getMessage());
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            holder = surfaceHolder;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Becoming visible starts the loop at once, and hiding drops the pending frame; a
            // frame already running also stops reposting because visible is now false.
            if (visible) {
                getHandler(GIFWallpaperService.this).post(drawRunnable);
            } else {
                getHandler(GIFWallpaperService.this).removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            // The pending frame is cancelled before the scale is recomputed, and drawFrame then
            // repaints at the new size and restarts the loop; with no movie the loop stays
            // stopped.
            getHandler(GIFWallpaperService.this).removeCallbacks(drawRunnable);
            super.onSurfaceChanged(holder, format, width, height);

            if (movie != null) {
                scaleX = (float) width / movie.width();
                scaleY = (float) height / movie.height();
                drawFrame();
            }
        }

        @Override
        public void onDestroy() {
            getHandler(GIFWallpaperService.this).removeCallbacks(drawRunnable);
            // Unregistering stops a destroyed engine from reloading movies on later preference
            // writes.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            Log.e("GIFServiceDestroy", "onDestroy -> GIF Servise Destroy");
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only a write to the position key triggers a reload, and a change to the name key
            // alone is ignored. The write is also ignored when the position is -1 and the trimmed
            // name is empty.
            if ((key.equals("com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition") && PrefsHelper.getInt(getInstance(GIFWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition", -1) != -1)
                    || (key.equals("com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition") && !PrefsHelper.getString(getInstance(GIFWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.GIFItemName").trim().isEmpty())) {
                position = PrefsHelper.getInt(getInstance(GIFWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition");
                fileName = PrefsHelper.getString(getInstance(GIFWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.GIFItemName");
                // Clearing movie first means a failed load leaves no movie and stops the loop,
                // instead of keeping the old GIF on screen.
                movie = null;
                loadMovie(position, fileName);
                // The new movie is scaled to the current surface, and the draw loop, which stops
                // while there is no movie, starts again.
                if (movie != null) {
                    scaleX = (float) holder.getSurfaceFrame().width() / (float) movie.width();
                    scaleY = (float) holder.getSurfaceFrame().height() / (float) movie.height();
                    drawFrame();
                }
            }
        }

    }

}
