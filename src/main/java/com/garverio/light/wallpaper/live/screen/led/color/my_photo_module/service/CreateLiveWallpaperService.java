/*
 * Runs a live wallpaper that shows the user's chosen photos full screen, moves between them with
 * slide, zoom or still transitions, and draws a layer of particle bitmaps over them. Each engine
 * posts drawFrame to its Handler with no delay and reposts it after every frame, so all animation
 * speeds are counted per frame rather than per second. The slide and zoom methods draw into the
 * canvas field c, which only drawFrame locks, so they may only run inside it. A finished
 * transition sets transitionDone; drawFrame then holds the new photo and starts an AnimTimer whose
 * callback clears the flag, which starts the next transition. onSurfaceChanged rebuilds the engine
 * from shared preferences, and a preference listener reloads only the part whose key changed.
 */
package com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.service;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.model.CreateWallpaperImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import unnamed.AnimTimer;
import unnamed.Particle;
import unnamed.PrefsHelper;

/**
 * Hands each wallpaper instance its own WallpaperEngine; the engines reach resources, preferences
 * and Glide through the service field set in onCreate.
 */
public class CreateLiveWallpaperService extends WallpaperService {

    public String mLogTag = "CreateLiveWallpaperService";
    /**
     * Set to this service in onCreate and used by the engine as the Context for resources,
     * preferences and Glide, so it is null until onCreate has run.
     */
    public CreateLiveWallpaperService service;

    @Override
    public void onCreate() {
        super.onCreate();
        service = CreateLiveWallpaperService.this;
    }

    @Override
    public Engine onCreateEngine() {
        // Each call builds a separate engine with its own handler, photo list, particles and
        // timer.
        return new WallpaperEngine();
    }

    /**
     * Holds one wallpaper's drawing state; all its fields are read and written by the frame loop
     * and by the loaders that onSurfaceChanged and the preference listener call.
     */
    public class WallpaperEngine extends Engine {

        /**
         * Created with no Looper, so it posts to the Looper of the thread that constructs the
         * engine, and drawFrame runs on that thread.
         */
        public Handler handler = new Handler();
        /**
         * currentIndex is the photo on show and nextIndex the one coming in; alpha is the fade
         * level of the outgoing photo, shared by every transition and reset to 255 when each one
         * ends.
         */
        public int currentIndex = 0, nextIndex = 1, animType = 0, alpha = 255;
        /**
         * Lets the preference listener, an anonymous class, call the loaders on this engine.
         */
        public WallpaperEngine engine;
        /**
         * Only holds a canvas between lockCanvas and unlockCanvasAndPost in drawFrame; it is null
         * outside a frame.
         */
        public Canvas c;
        public SurfaceHolder surfaceHolder;
        public Paint bitmapPaint;
        public Paint fadePaint;
        public Runnable runnable;
        public boolean visible;
        public int surfaceWidth;
        public int surfaceHeight;
        /**
         * Slide positions in pixels: offsetX/offsetY for the outgoing photo and
         * nextOffsetX/nextOffsetY for the incoming one; all four are zeroed on each surface
         * change.
         */
        public float nextOffsetX, nextOffsetY, offsetX, offsetY;
        public int groupIndex;
        /**
         * srcRect covers the whole scaled photo; dstRect is where the zoom transitions draw the
         * outgoing photo and is put back to the full surface after each zoom.
         */
        public Rect srcRect = new Rect(), dstRect = new Rect();
        /**
         * Photos in display order; each entry gets its bitmap later, from the Glide callback in
         * loadImages.
         */
        public ArrayList<CreateWallpaperImageModel> imageList = new ArrayList<>();
        public ArrayList<Particle> particles;
        /**
         * Drawable ids of the current theme group; pickRandomEffect draws from it.
         */
        public int[] effectResIds;
        /**
         * animTypeList holds the enabled transition types; usedAnimTypeList is the pool still to
         * be drawn in the current round.
         */
        public ArrayList<Integer> animTypeList = new ArrayList<>();
        public ArrayList<Integer> usedAnimTypeList = new ArrayList<>();
        public int particleCount;
        public SharedPreferences prefs;
        public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
        /**
         * True while a photo is held between transitions, false while a transition runs; it starts
         * false, so the first frames with two bitmaps animate at once.
         */
        public boolean transitionDone = false;
        /**
         * Lets drawFrame start the hold timer only once per hold; the timer callback sets it back
         * to true.
         */
        public boolean makeDelay = true;
        public AnimTimer animTimer;
        /**
         * Hold time in milliseconds between transitions; loadAnimTime replaces the 5000 default.
         */
        public long stopAnimTime = 5000;
        public Calendar stopAnimCalendar;
        /**
         * Wall-clock time in milliseconds before which drawFrame will not start a new hold timer.
         */
        public long stopAnimUpdateTime;
        public Random random;
        /**
         * Passed to Particle.update on every frame; loadThemeGroup sets it per theme group.
         */
        public boolean isDrawParticle;

        /**
         * One Runnable instance is kept because removeCallbacks matches the posted object, so
         * every post and cancel in this engine must use this same runnable.
         */
        public WallpaperEngine() {
            runnable = new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    drawFrame();
                }
            };
        }

        /**
         * Moves both photos 10 px right per frame, the incoming one trailing one photo width
         * behind on the left; on a 1080 px surface the slide takes 108 frames.
         */
        public final void slideRight() {
            final int moveSpeed = 10;
            // At 2 per frame over 108 frames the outgoing photo ends at alpha 255 - 216 = 39.
            alpha -= 2;
            fadePaint.setAlpha(alpha);
            // Both photos are drawn at the position their offsets will hold after the update
            // below.
            c.drawBitmap(imageList.get(currentIndex).PictureBitmap, offsetX + moveSpeed, 0, fadePaint);
            c.drawBitmap(imageList.get(nextIndex).PictureBitmap, nextOffsetX + moveSpeed, 0, bitmapPaint);
            offsetX += moveSpeed;
            //left to right
            if (offsetX >= surfaceWidth) {
                // The incoming offset becomes the current one. After 108 frames on 1080 px,
                // offsetX is 1080 and nextOffsetX is 1070 - 1080 = -10, so the new photo's offset
                // is -10 and it draws at 0 when the next slide starts.
                alpha = 255;
                float temp = offsetX;
                offsetX = nextOffsetX;
                nextOffsetX = temp;
                currentIndex = nextIndex;
                // Wraps the incoming index: with three photos nextIndex runs 1, 2, 0, 1 and so on.
                if (nextIndex + 1 < imageList.size()) {
                    nextIndex++;
                } else {
                    nextIndex = 0;
                }
                // The next type is chosen now, but it only runs once the hold timer clears
                // transitionDone.
                pickNextAnimType();
                transitionDone = true;
            }

            // Only reached with offsetX above surfaceWidth, so it is positive and the ternary sets
            // it to minus the width of the next photo.
            if (offsetX > surfaceWidth) {
                offsetX = offsetX > 0 ? -imageList.get(nextIndex).PictureBitmap.getWidth() : imageList.get(nextIndex).PictureBitmap.getWidth();
            }
            // Places the incoming photo one photo width behind: to the left while offsetX is
            // positive, to the right otherwise. Photo widths equal surfaceWidth because loadImages
            // scales every bitmap to the surface.
            nextOffsetX = offsetX > 0 ? offsetX - imageList.get(currentIndex).PictureBitmap.getWidth() : offsetX + imageList.get(currentIndex).PictureBitmap.getWidth();

        }

        /**
         * Mirror of slideRight: both photos move 10 px left per frame and the swap happens once
         * offsetX reaches -surfaceWidth; while offsetX is negative the incoming photo sits one
         * width to its right.
         */
        public final void slideLeft() {
            final int moveSpeed = 10;
            alpha -= 2;

            fadePaint.setAlpha(alpha);
            c.drawBitmap(imageList.get(currentIndex).PictureBitmap, offsetX - moveSpeed, 0, fadePaint);
            c.drawBitmap(imageList.get(nextIndex).PictureBitmap, nextOffsetX - moveSpeed, 0, bitmapPaint);
            offsetX -= moveSpeed;
            if (offsetX <= -surfaceWidth) {
                alpha = 255;
                float temp = offsetX;
                offsetX = nextOffsetX;
                nextOffsetX = temp;
                currentIndex = nextIndex;
                if (nextIndex + 1 < imageList.size()) {
                    nextIndex++;
                } else {
                    nextIndex = 0;
                }
                pickNextAnimType();
                transitionDone = true;
            }

            // Only reached with offsetX negative, so the ternary yields plus the width of the
            // current photo.
            if (offsetX < -surfaceWidth) {
                offsetX = offsetX > 0 ? -imageList.get(currentIndex).PictureBitmap.getWidth() : imageList.get(currentIndex).PictureBitmap.getWidth();

            }
            nextOffsetX = offsetX > 0 ? offsetX - imageList.get(currentIndex).PictureBitmap.getWidth() : offsetX + imageList.get(currentIndex).PictureBitmap.getWidth();

        }

        /**
         * Vertical form of slideRight. The fade is 1 per frame because a tall surface needs more
         * frames: 1920 px at 10 px is 192 frames, ending at alpha 255 - 192 = 63.
         */
        public final void slideDown() {
            final int moveSpeed = 10;
            alpha -= 1;
            fadePaint.setAlpha(alpha);
            c.drawBitmap(imageList.get(currentIndex).PictureBitmap, 0, offsetY + moveSpeed, fadePaint);
            c.drawBitmap(imageList.get(nextIndex).PictureBitmap, 0, nextOffsetY + moveSpeed, bitmapPaint);
            offsetY += moveSpeed;
            if (offsetY >= surfaceHeight) {
                alpha = 255;
                float temp = offsetY;
                offsetY = nextOffsetY;
                nextOffsetY = temp;
                currentIndex = nextIndex;
                if (nextIndex + 1 < imageList.size()) {
                    nextIndex++;
                } else {
                    nextIndex = 0;
                }
                pickNextAnimType();
                transitionDone = true;
            }

            // Only reached with offsetY positive, so it becomes minus the current photo's height.
            if (offsetY > surfaceHeight) {
                offsetY = offsetY > 0 ? -imageList.get(currentIndex).PictureBitmap.getHeight() : imageList.get(currentIndex).PictureBitmap.getHeight();
            }
            nextOffsetY = offsetY > 0 ? offsetY - imageList.get(currentIndex).PictureBitmap.getHeight() : offsetY + imageList.get(currentIndex).PictureBitmap.getHeight();
        }

        /**
         * Mirror of slideDown: the photos move 10 px up per frame and the swap happens at offsetY
         * <= -surfaceHeight; the incoming photo sits one photo height below.
         */
        public final void slideUp() {
            final int moveSpeed = 10;
            alpha -= 1;
            fadePaint.setAlpha(alpha);
            c.drawBitmap(imageList.get(currentIndex).PictureBitmap, 0, offsetY - moveSpeed, fadePaint);
            c.drawBitmap(imageList.get(nextIndex).PictureBitmap, 0, nextOffsetY - moveSpeed, bitmapPaint);
            offsetY -= moveSpeed;
            if (offsetY <= -surfaceHeight) {
                alpha = 255;
                float temp = offsetY;
                offsetY = nextOffsetY;
                nextOffsetY = temp;
                currentIndex = nextIndex;
                if (nextIndex + 1 < imageList.size()) {
                    nextIndex++;
                } else {
                    nextIndex = 0;
                }
                pickNextAnimType();
                transitionDone = true;
            }

            if (offsetY < -surfaceHeight) {
                offsetY = offsetY > 0 ? -imageList.get(currentIndex).PictureBitmap.getHeight() : imageList.get(currentIndex).PictureBitmap.getHeight();

            }
            nextOffsetY = offsetY > 0 ? offsetY - imageList.get(currentIndex).PictureBitmap.getHeight() : offsetY + imageList.get(currentIndex).PictureBitmap.getHeight();
            Log.e(mLogTag, "Continue: mHeight1 -> " + offsetY);
            Log.e(mLogTag, "Continue: mHeight2 -> " + nextOffsetY);
            Log.e(mLogTag, "Continue: mSurfaceHeight -> " + surfaceHeight);
        }

        /**
         * Enlarges the outgoing photo, 10 px per side across and 20 px per side down, while fading
         * it by 3 per frame over the incoming photo. Alpha reaches 0 on frame 85 (255 / 3), which
         * ends the transition.
         */
        public final void zoomOut() {
            final int fadeSpeed = 3;
            final int widthSpeed = 10;
            final int heightSpeed = 20;

            dstRect.top -= heightSpeed;
            dstRect.left -= widthSpeed;
            dstRect.right += widthSpeed;
            dstRect.bottom += heightSpeed;

            alpha -= fadeSpeed;
            fadePaint.setAlpha(alpha);

            // The incoming photo goes first at full size and the outgoing one is drawn over it,
            // scaled from srcRect into the growing dstRect.
            if (alpha > 0) {
                c.drawBitmap(imageList.get(nextIndex).PictureBitmap, 0, 0, bitmapPaint);
                c.drawBitmap(imageList.get(currentIndex).PictureBitmap, srcRect, dstRect, fadePaint);
            } else {
                // On the final frame the incoming photo is drawn opaque over the current one, so
                // the frame shows only the new photo; dstRect then returns to the full surface for
                // the next zoom.
                fadePaint.setAlpha(255);
                c.drawBitmap(imageList.get(currentIndex).PictureBitmap, 0, 0, bitmapPaint);
                c.drawBitmap(imageList.get(nextIndex).PictureBitmap, 0, 0, fadePaint);
                alpha = 255;
                dstRect.top = 0;
                dstRect.left = 0;
                dstRect.right = surfaceWidth;
                dstRect.bottom = surfaceHeight;
                currentIndex = nextIndex;
                if (nextIndex + 1 < imageList.size()) {
                    nextIndex++;
                } else {
                    nextIndex = 0;
                }
                pickNextAnimType();
                transitionDone = true;
            }
        }

        /**
         * zoomIn shrinks the rectangle toward the centre while fading it by 3. The step is a 170th
         * of the surface per side, so over the 85 frames of the fade the rectangle nearly reaches
         * the centre and never turns inside out: a 1080x1920 surface gives 6 and 11 px.
         */
        public final void zoomIn() {
            final int fadeSpeed = 3;
            final int widthSpeed = surfaceWidth / 170;
            final int heightSpeed = surfaceHeight / 170;

            dstRect.top += heightSpeed;
            dstRect.left += widthSpeed;
            dstRect.right -= widthSpeed;
            dstRect.bottom -= heightSpeed;

            alpha -= fadeSpeed;
            fadePaint.setAlpha(alpha);

            // Same order as zoomOut: the incoming photo full screen underneath, the shrinking,
            // fading outgoing photo on top.
            if (alpha > 0) {
                c.drawBitmap(imageList.get(nextIndex).PictureBitmap, 0, 0, bitmapPaint);
                c.drawBitmap(imageList.get(currentIndex).PictureBitmap, srcRect, dstRect, fadePaint);
            } else {
                fadePaint.setAlpha(255);
                c.drawBitmap(imageList.get(currentIndex).PictureBitmap, 0, 0, bitmapPaint);
                c.drawBitmap(imageList.get(nextIndex).PictureBitmap, 0, 0, fadePaint);
                alpha = 255;
                dstRect.top = 0;
                dstRect.left = 0;
                dstRect.right = surfaceWidth;
                dstRect.bottom = surfaceHeight;
                currentIndex = nextIndex;
                if (nextIndex + 1 < imageList.size()) {
                    nextIndex++;
                } else {
                    nextIndex = 0;
                }
                pickNextAnimType();
                transitionDone = true;
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            engine = this;
            this.surfaceHolder = surfaceHolder;
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(runnable);
            if (prefsListener != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            }
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            try {
                // Cancels the pending frame so that no frame draws while sizes, paints and lists
                // are being rebuilt.
                handler.removeCallbacks(runnable);
                super.onSurfaceChanged(holder, format, width, height);
                // store the width and height
                surfaceHolder = holder;
                surfaceWidth = width;
                surfaceHeight = height;
                nextOffsetX = nextOffsetY = offsetX = offsetY = 0.0f;
                // Must exist before loadThemeGroup and the particle loop, which both call
                // pickRandomEffect.
                random = new Random();
                bitmapPaint = new Paint();
                bitmapPaint.setColor(Color.WHITE);
                fadePaint = new Paint();
                fadePaint.setColor(Color.WHITE);
                dstRect.top = 0;
                dstRect.left = 0;
                dstRect.right = surfaceWidth;
                dstRect.bottom = surfaceHeight;
                // Matches the size of the bitmaps, which loadImages scales to surfaceWidth by
                // surfaceHeight, so the zoom transitions draw the whole photo.
                srcRect.top = 0;
                srcRect.left = 0;
                srcRect.right = surfaceWidth;
                srcRect.bottom = surfaceHeight;
                particleCount = 100;
                prefs = PrefsHelper.getPreferences(service);
                // The listener of an earlier surface is replaced, not kept beside the new one.
                if (prefsListener != null) {
                    prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
                }
                // Reloads only the part tied to the changed key; any other key is only logged.
                prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        Log.e(mLogTag, "onSharedPreferenceChanged: " + key);
                        if (key.equals("ImageListKey"))
                            engine.loadImages();
                        if (key.equals("AnimTypeListKey"))
                            engine.loadAnimTypes();
                        if (key.equals("AnimTimeKey"))
                            engine.loadAnimTime();
                        if (key.equals("SelectedFloatingView"))
                            engine.loadThemeGroup();

                    }
                };
                // A new listener is registered every time the surface changes; onDestroy
                // unregisters the last one.
                prefs.registerOnSharedPreferenceChangeListener(prefsListener);

                // loadThemeGroup must run before the particle loop, which reads effectResIds. On
                // the first call particles is still null, so its bitmap refresh is skipped; later
                // it re-skins the old particles just before they are replaced.
                loadThemeGroup();
                // loadAnimTime starts a hold timer and pushes stopAnimUpdateTime forward;
                // loadImages resets both indices and starts the bitmap loads.
                loadAnimTime();
                loadAnimTypes();
                loadImages();

                particles = new ArrayList<>();
                // Each particle gets its own decoded bitmap, so 100 particles cost 100 resource
                // decodes.
                for (int i = 0; i < particleCount; i++) {
                    particles.add(new Particle(pickRandomEffect(), surfaceHeight, surfaceWidth));
                }
                // Drawing, cancelled above, resumes on the new surface while it is visible.
                if (visible) {
                    handler.post(runnable);
                }
            } catch (Exception e) {
                // If any step throws, the remaining steps, including the repost, are skipped and
                // the error is only logged.
                Log.e(mLogTag, "onSurfaceChanged: Exception -> " + e.getMessage());
            }

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            if (visible) {
                handler.post(runnable);
            } else {
                handler.removeCallbacks(runnable);
            }
        }

        /**
         * Draws one frame: the photos, or a transition step, and then every particle. It always
         * ends by reposting itself, so it runs again as soon as the handler is free.
         */
        public final void drawFrame() {
            try {
                if (visible) {
                    // If lockCanvas throws or returns null (the surface is not ready), c stays null
                    // and the frame is skipped; the finally below still posts the next one.
                    c = null;
                    try {
                        c = surfaceHolder.lockCanvas();
                    } catch (IllegalArgumentException e) {
                        Log.e(mLogTag, "onDraw: " + e.getMessage());
                    }
                    if (c == null) {
                        return;
                    }
                    // Clears the whole canvas to transparent so nothing of the previous frame is
                    // left behind.
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    // Photos are drawn only once Glide has delivered both the current and the next
                    // bitmap; until then a frame shows only particles.
                    if (imageList.size() > 1) {
                        if (imageList.get(currentIndex).PictureBitmap != null && imageList.get(nextIndex).PictureBitmap != null) {
                            // Holding: the current photo is drawn still while the hold timer is
                            // armed.
                            if (transitionDone) {
                                c.drawBitmap(imageList.get(currentIndex).PictureBitmap, 0, 0, bitmapPaint);

                                Calendar currentTime = Calendar.getInstance();
                                // Example with a 5000 ms hold: the first held frame at or after
                                // stopAnimUpdateTime starts a 5 s timer and moves
                                // stopAnimUpdateTime 5 s ahead; makeDelay keeps later frames from
                                // starting it again before the callback.
                                if (currentTime.getTimeInMillis() >= stopAnimUpdateTime) {
                                    Log.e(mLogTag, "onDraw: Update Timer");
                                    if (makeDelay) {
                                        Log.e(mLogTag, "onDraw: mCallHandler -> IF");
                                        makeDelay = false;
                                        startStopTimer(stopAnimTime, stopAnimTime);
                                        updateStopTime();
                                    } else
                                        Log.e(mLogTag, "onDraw: mCallHandler -> ELSE");

                                }
                            } else {
                                // The type comes from pickNextAnimType; each transition method
                                // advances one frame and sets transitionDone when it ends.
                                switch (animType) {
                                    case 0:
                                        slideRight();
                                        break;
                                    case 1:
                                        slideLeft();
                                        break;
                                    case 2:
                                        slideDown();
                                        break;
                                    case 3:
                                        slideUp();
                                        break;
                                    case 4:
                                        zoomIn();
                                        break;
                                    case 5:
                                        zoomOut();
                                        break;
                                    // Type 6 draws the photo still and never sets transitionDone,
                                    // so the photos do not change while 6 stays chosen.
                                    case 6:
                                        c.drawBitmap(imageList.get(currentIndex).PictureBitmap, 0, 0, bitmapPaint);
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }
                    } else if (imageList.size() == 1) {
                        // A single photo is only ever drawn still; nextIndex is 1 here and is not
                        // read.
                        if (imageList.get(currentIndex).PictureBitmap != null)
                            c.drawBitmap(imageList.get(currentIndex).PictureBitmap, 0, 0, bitmapPaint);
                    }

                    // Bounded by both counts, so a shorter particle list cannot be indexed past
                    // its end.
                    int len = Math.min(particleCount, particles.size());
                    for (int i = 0; i < len; i++) {
                        Particle particle = particles.get(i);
                        // Finished particles are reset instead of updated, so the count on screen
                        // stays constant.
                        if (particle.isFinished()) {
                            particle.reset(-1, -1);
                        } else {
                            particle.update(isDrawParticle);
                        }
                        particle.draw(c);
                    }
                }
            } catch (Exception e) {
                Log.e(mLogTag, "onDraw: " + e.getMessage());
            } finally {
                // removeCallbacks before post keeps at most one frame pending. This holds even
                // when visibility changes have already posted the runnable, and it also runs after
                // a failed frame.
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                // The locked canvas is posted here, so a frame that failed midway does not leave
                // the surface locked.
                if (c != null) {
                    surfaceHolder.unlockCanvasAndPost(c);
                    c = null;
                }
            }

        }

        /**
         * Cancels any running timer first, so at most one hold timer per engine can fire its
         * callback.
         */
        public final void startStopTimer(Long millisInFuture, Long countDownInterval) {
            if (animTimer != null) {
                animTimer.cancel();
            }
            animTimer = new AnimTimer(millisInFuture, countDownInterval, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Clearing the flag starts the chosen transition on the next frame; makeDelay
                    // is re-armed for the hold that follows it.
                    transitionDone = false;
                    makeDelay = true;
                    Log.e(mLogTag, "invoke: stopAnimTimer");
                    return null;
                }
            });
            animTimer.start();
        }

        /**
         * Sets stopAnimUpdateTime to now plus stopAnimTime in whole seconds; the integer division
         * drops any remainder, so 5000 ms gives 5 s and 2500 ms would give 2 s.
         */
        public final void updateStopTime() {
            stopAnimCalendar = Calendar.getInstance();
            stopAnimCalendar.add(Calendar.SECOND, (int) (stopAnimTime / 1000));
            stopAnimUpdateTime = stopAnimCalendar.getTimeInMillis();
            Log.e(mLogTag, "SetStopAnimTime: Updated Time = " + stopAnimCalendar.getTime());
            Log.e(mLogTag, "SetStopAnimTime: Updated TimeInMillis = " + stopAnimUpdateTime);
        }

        /**
         * Returns a freshly decoded bitmap on each call. Repeated ids weight the choice: in group
         * 5 effect 2 fills five of six slots, so it is picked with probability 5/6.
         */
        public final Bitmap pickRandomEffect() {
            int id = random.nextInt(effectResIds.length);
            return BitmapFactory.decodeResource(service.getResources(), effectResIds[id]);
        }

        /**
         * Reloads the photo list from the stored JSON, drops entries whose file is gone, and
         * starts an asynchronous Glide load for each remaining photo.
         */
        public final void loadImages() {
            ArrayList<CreateWallpaperImageModel> imageList = new ArrayList<>();
            // A missing or empty key leaves the list empty, so drawFrame then draws only
            // particles.
            if (PrefsHelper.contains(service, "ImageListKey"))
                if (!PrefsHelper.getString(service, "ImageListKey").isEmpty()) {
                    Gson gson = new Gson();
                    imageList = gson.fromJson(PrefsHelper.getString(service, "ImageListKey"),
                            new TypeToken<ArrayList<CreateWallpaperImageModel>>() {
                            }.getType());
                }
            Log.e(mLogTag, "SetImageList: " + imageList.size());
            ArrayList<Integer> deletePos = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                File file = new File(imageList.get(i).PicturePath);
                if (!file.exists()) {
                    deletePos.add(i);
                }
            }
            if (deletePos.size() > 0) {
                // Removes from the highest index down so earlier indices stay valid: with missing
                // files at 1 and 3, entry 3 goes first, then entry 1.
                for (int i = deletePos.size() - 1; i > -1; i--) {
                    int pos = deletePos.get(i);
                    Log.e(mLogTag, "SetImageList: File Not Exists -> " + deletePos.get(i));
                    // pos is an unboxed int, so this calls remove by index rather than remove by
                    // object.
                    imageList.remove(pos);
                }
            }
            // A new list object replaces the old one; the Glide callbacks below read the field
            // when they fire, so they fill whichever list is current then.
            this.imageList = new ArrayList<>();
            this.imageList.addAll(imageList);
            // Indices restart at the first photo; with fewer than two photos nextIndex is not
            // read.
            currentIndex = 0;
            nextIndex = 1;

            for (int i = 0; i < imageList.size(); i++) {
                Glide.with(service)
                        .asBitmap()
                        .load(imageList.get(i).PicturePath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // A failed load gives its entry no bitmap from this code;
                                // returning false leaves the failure to Glide's normal handling.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // the loaded model is the picture path; store the scaled bitmap on every matching entry
                                int imageSize = WallpaperEngine.this.imageList.size();
                                // Matching by path means a bitmap loaded for an older list lands
                                // only on current entries with the same path, and duplicate paths
                                // share one scaled bitmap.
                                for (int j = 0; j < imageSize; j++) {
                                    if (WallpaperEngine.this.imageList.get(j).PicturePath.equals(model.toString())) {
                                        WallpaperEngine.this.imageList.get(j).PictureBitmap = Bitmap.createScaledBitmap(bitmap, surfaceWidth, surfaceHeight, true);
                                    }
                                }
                                // Returning false lets Glide also deliver the bitmap to the
                                // target, which ignores it.
                                return false;
                            }
                        }).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                    }
                });
            }
            Log.e(mLogTag, "SetImageList: after post");

        }

        /**
         * Chooses the next transition type. An empty list gives the still type 6 and a single
         * entry is always reused. With more entries, types are drawn without replacement and the
         * pool refills once empty, so [0, 2, 4] shows each type once per three transitions, in
         * random order.
         */
        public final void pickNextAnimType() {
            int index;
            if (animTypeList.isEmpty()) {
                animType = 6;
            } else {
                if (animTypeList.size() > 1) {
                    if (usedAnimTypeList.isEmpty()) {
                        usedAnimTypeList.addAll(animTypeList);
                    }
                    index = new Random().nextInt(usedAnimTypeList.size());
                    animType = usedAnimTypeList.get(index);
                    usedAnimTypeList.remove(index);
                } else {
                    animType = animTypeList.get(0);
                }
            }
        }

        /**
         * Rebuilds animTypeList from the stored array of selection flags. The resource array is
         * used only for its length; the loops below follow the length of the flag array actually
         * loaded.
         */
        public final void loadAnimTypes() {
            String[] animTypeNames = service.getResources().getStringArray(R.array.SelectAnimTypeArray);
            boolean[] isAnimSelectedPosArray;
            isAnimSelectedPosArray = new boolean[animTypeNames.length];
            if (PrefsHelper.contains(service, "AnimTypeListKey")) {
                if (!PrefsHelper.getString(service, "AnimTypeListKey").isEmpty()) {
                    Gson gson = new Gson();
                    isAnimSelectedPosArray = gson.fromJson(PrefsHelper.getString(service, "AnimTypeListKey"), new TypeToken<boolean[]>() {
                    }.getType());
                } else {
                    // With no stored choice only the last flag is set, which below enables every
                    // type.
                    for (int i = 0; i < animTypeNames.length; i++) {
                        if (i == animTypeNames.length - 1) {
                            isAnimSelectedPosArray[i] = true;
                        } else {
                            isAnimSelectedPosArray[i] = false;
                        }
                    }
                }
            } else {
                // Same default as above, for a preference that was never written.
                for (int i = 0; i < animTypeNames.length; i++) {
                    if (i == animTypeNames.length - 1) {
                        isAnimSelectedPosArray[i] = true;
                    } else {
                        isAnimSelectedPosArray[i] = false;
                    }
                }
            }
            this.animTypeList = new ArrayList<>();
            // the last entry selects every animation type
            if (isAnimSelectedPosArray[isAnimSelectedPosArray.length - 1]) {
                for (int i = 0; i < isAnimSelectedPosArray.length - 1; i++) {
                    animTypeList.add(i);
                }
            } else {
                for (int i = 0; i < isAnimSelectedPosArray.length - 1; i++) {
                    if (isAnimSelectedPosArray[i]) {
                        animTypeList.add(i);
                    }
                }
            }
            // Types left in the pool from the earlier choice are dropped.
            usedAnimTypeList.clear();
            // Picks at once, so the next transition already uses the new selection.
            pickNextAnimType();
        }

        /**
         * Converts the stored index into a hold time: index k picks the k-th value of the resource
         * array, in seconds, times 1000. A value of 10 gives 10000 ms. The default index is 0.
         */
        public final void loadAnimTime() {
            int[] animTimes = service.getResources().getIntArray(R.array.SelectAnimTimeArrayValue);
            stopAnimTime = animTimes[PrefsHelper.getInt(service, "AnimTimeKey", 0)] * 1000;
            Log.e(mLogTag, "SetStopAnimTime: Start Anim Default Timer & StopAnimTime -> " + stopAnimTime);
            // Restarting the timer and the update time means a change takes effect on the next
            // hold, not after the old one runs out.
            startStopTimer(stopAnimTime, stopAnimTime);
            updateStopTime();
        }

        /**
         * Selects the particle bitmaps and the update flag for the stored theme group, then
         * re-skins any particles that already exist.
         */
        public final void loadThemeGroup() {
            groupIndex = PrefsHelper.getInt(service, "SelectedFloatingView", 0);
            // An index outside 0 to 23 matches no case and leaves effectResIds and isDrawParticle
            // as they were.
            switch (groupIndex) {
                case 0:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_1_effect_1,
                            R.drawable.theme_group_1_effect_2,
                            R.drawable.theme_group_1_effect_3};
                    break;
                case 1:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_2_effect_1,
                            R.drawable.theme_group_2_effect_2,
                            R.drawable.theme_group_2_effect_3};
                    break;
                case 2:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_3_effect_1,
                            R.drawable.theme_group_3_effect_2,
                            R.drawable.theme_group_3_effect_3};
                    break;
                case 3:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_4_effect_1,
                            R.drawable.theme_group_4_effect_2,
                            R.drawable.theme_group_4_effect_3};
                    break;
                case 4:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_5_effect_1,
                            R.drawable.theme_group_5_effect_2,
                            R.drawable.theme_group_5_effect_2};
                    break;
                case 5:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_6_effect_1,
                            R.drawable.theme_group_6_effect_2,
                            R.drawable.theme_group_6_effect_2,
                            R.drawable.theme_group_6_effect_2,
                            R.drawable.theme_group_6_effect_2,
                            R.drawable.theme_group_6_effect_2};
                    break;
                case 6:
                    isDrawParticle = false;
                    effectResIds = new int[]{R.drawable.theme_group_7_effect_1,
                            R.drawable.theme_group_7_effect_2,
                            R.drawable.theme_group_7_effect_3,
                            R.drawable.theme_group_7_effect_4};
                    break;
                case 7:
                    isDrawParticle = false;
                    effectResIds = new int[]{R.drawable.theme_group_8_effect_1,
                            R.drawable.theme_group_8_effect_1,
                            R.drawable.theme_group_8_effect_1};
                    break;
                case 8:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_9_effect_1,
                            R.drawable.theme_group_9_effect_2,
                            R.drawable.theme_group_9_effect_3};
                    break;
                case 9:
                    isDrawParticle = false;
                    effectResIds = new int[]{R.drawable.theme_group_10_effect_1,
                            R.drawable.theme_group_10_effect_2,
                            R.drawable.theme_group_10_effect_3,
                            R.drawable.theme_group_10_effect_4,
                            R.drawable.theme_group_10_effect_5};
                    break;
                case 10:
                    isDrawParticle = false;
                    effectResIds = new int[]{R.drawable.theme_group_11_effect_1,
                            R.drawable.theme_group_11_effect_2,
                            R.drawable.theme_group_11_effect_3};
                    break;
                case 11:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_12_effect_1,
                            R.drawable.theme_group_12_effect_2,
                            R.drawable.theme_group_12_effect_3};
                    break;
                case 12:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_13_effect_1,
                            R.drawable.theme_group_13_effect_2,
                            R.drawable.theme_group_13_effect_3};
                    break;
                case 13:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_14_effect_1,
                            R.drawable.theme_group_14_effect_2,
                            R.drawable.theme_group_14_effect_3,
                            R.drawable.theme_group_14_effect_4};
                    break;
                case 14:
                    isDrawParticle = false;
                    effectResIds = new int[]{R.drawable.theme_group_15_effect_1,
                            R.drawable.theme_group_15_effect_2,
                            R.drawable.theme_group_15_effect_3,
                            R.drawable.theme_group_15_effect_4,
                            R.drawable.theme_group_15_effect_5};
                    break;
                case 15:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_16_effect_1,
                            R.drawable.theme_group_16_effect_2,
                            R.drawable.theme_group_16_effect_3};
                    break;
                case 16:
                    isDrawParticle = false;
                    effectResIds = new int[]{R.drawable.theme_group_17_effect_1,
                            R.drawable.theme_group_17_effect_2,
                            R.drawable.theme_group_17_effect_3};
                    break;
                case 17:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_18_effect_1,
                            R.drawable.theme_group_18_effect_2,
                            R.drawable.theme_group_18_effect_3,
                            R.drawable.theme_group_18_effect_4};
                    break;
                case 18:
                    isDrawParticle = false;
                    effectResIds = new int[]{R.drawable.theme_group_19_effect_1,
                            R.drawable.theme_group_19_effect_2,
                            R.drawable.theme_group_19_effect_2};
                    break;
                case 19:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_20_effect_1,
                            R.drawable.theme_group_20_effect_2,
                            R.drawable.theme_group_20_effect_3,
                            R.drawable.theme_group_20_effect_4,
                            R.drawable.theme_group_20_effect_5,
                            R.drawable.theme_group_20_effect_6,
                            R.drawable.theme_group_20_effect_7,
                            R.drawable.theme_group_20_effect_8,
                            R.drawable.theme_group_20_effect_9};
                    break;
                case 20:
                    isDrawParticle = false;
                    effectResIds = new int[]{R.drawable.theme_group_21_effect_1,
                            R.drawable.theme_group_21_effect_2,
                            R.drawable.theme_group_21_effect_3};
                    break;
                case 21:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_22_effect_1,
                            R.drawable.theme_group_22_effect_2,
                            R.drawable.theme_group_22_effect_3,
                            R.drawable.theme_group_22_effect_4,
                            R.drawable.theme_group_22_effect_5};
                    break;
                case 22:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_23_effect_1,
                            R.drawable.theme_group_23_effect_2,
                            R.drawable.theme_group_23_effect_3};
                    break;
                case 23:
                    isDrawParticle = true;
                    effectResIds = new int[]{R.drawable.theme_group_24_effect_1,
                            R.drawable.theme_group_24_effect_2,
                            R.drawable.theme_group_24_effect_3,
                            R.drawable.theme_group_24_effect_4};
                    break;
            }

            // Each existing particle gets its own newly decoded random bitmap; before
            // onSurfaceChanged has built the list, particles is null and this is skipped.
            if (particles != null) {
                if (particles.size() > 0) {
                    for (int i = 0; i < particles.size(); i++) {
                        Bitmap effect = pickRandomEffect();
                        particles.get(i).setBitmap(effect);
                    }
                }
            }
        }
    }
}
