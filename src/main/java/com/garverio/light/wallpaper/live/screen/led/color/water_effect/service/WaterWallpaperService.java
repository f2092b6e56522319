/*
 * Each WaterEngine draws frames on its SurfaceHolder from a main-thread Handler. drawFrame paints
 * the background, then ripples and bubbles when they are enabled, and reposts itself every 30 ms
 * while visible. Settings come from shared preferences: the engine listens for changes, re-reads
 * its three flags, and reloads the background through Glide when a key ending in BG changes. A
 * touch adds a ripple at that point and can play a SoundPool clip. Nothing is drawn until
 * onSurfaceChanged has set the size.
 */
package com.garverio.light.wallpaper.live.screen.led.color.water_effect.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garverio.light.wallpaper.live.screen.led.color.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import unnamed.PrefsHelper;

/**
 * Water effect live wallpaper, as WaterEffectSettingsActivity and WaterEffectImageActivity set it:
 * the user's photo (IsWaterUserSelectedBG) or the chosen catalogue background, ripples spreading
 * from each touch (WaterShowEffects), floating bubbles (WaterParticleEffects) and a bubble sound on
 * touch (WaterBubbleSound).
 */
public class WaterWallpaperService extends WallpaperService {
    public static final String KEY_PREFIX = "com.garverio.light.wallpaper.live.screen.led.color.";
    /**
     * Catalogue background picked in WaterEffectImageActivity (its image URL).
     */
    public static final String SELECTED_BG = KEY_PREFIX + "WaterSelectedBG";
    /**
     * Opaque colour (alpha FF) painted whenever no background bitmap is loaded.
     */
    public static final int WATER_COLOR = 0xFF0D47A1;

    @Override
    public Engine onCreateEngine() {
        return new WaterEngine();
    }

    /**
     * Draws on the main thread every 30 ms while visible, on the holder the surface callbacks hand
     * it; settings are re-read when the shared preferences change.
     */
    public class WaterEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        public final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A fixed Runnable, so removeCallbacks cancels exactly the queued frame and no second loop
         * starts.
         */
        public final Runnable drawTask = this::drawFrame;
        public SurfaceHolder surfaceHolder;
        /**
         * Decides whether drawFrame schedules the next frame.
         */
        public boolean visible;
        /**
         * Both stay 0 until onSurfaceChanged; drawFrame returns while width is 0.
         */
        public int width, height;
        /**
         * Null means the plain water colour; set from the Glide callback.
         */
        public Bitmap background;
        /**
         * Missing keys give true, true and false; readSettings refreshes all three on every
         * preference change.
         */
        public boolean showEffects, particleEffects, bubbleSound;
        /**
         * Each ripple is {x, y, radius}.
         */
        public final List<float[]> ripples = new ArrayList<>();
        /**
         * Each particle is {x, y, radius, rising speed, drift phase}.
         */
        public final float[][] particles = new float[40][];
        public final Random random = new Random();
        public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public SoundPool soundPool;
        public int bubbleSoundId;

        public WaterEngine() {
            // Engines get no touch events unless this is enabled, and onTouchEvent depends on
            // them.
            setTouchEventsEnabled(true);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(8);
            fillPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            surfaceHolder = holder;
            // The listener is registered before the first read and unregistered in onDestroy.
            PrefsHelper.getPreferences(WaterWallpaperService.this).registerOnSharedPreferenceChangeListener(this);
            readSettings();
            // At most four bubble sounds play at once.
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
            bubbleSoundId = soundPool.load(WaterWallpaperService.this, R.raw.water_bubble, 1);
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(drawTask);
            PrefsHelper.getPreferences(WaterWallpaperService.this).unregisterOnSharedPreferenceChangeListener(this);
            if (soundPool != null) {
                soundPool.release();
            }
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            surfaceHolder = holder;
            this.width = width;
            this.height = height;
            // Refills every bubble at a random height across the new surface, so they start spread
            // over the screen; x uses the new width, so this must come after width is set.
            for (int i = 0; i < particles.length; i++) {
                particles[i] = newParticle(random.nextFloat() * height);
            }
            loadBackground();
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Removing before posting keeps one frame loop, even when visible=true arrives twice.
            handler.removeCallbacks(drawTask);
            if (visible) {
                handler.post(drawTask);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops the loop because the surface can no longer be locked.
            visible = false;
            handler.removeCallbacks(drawTask);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Only the first finger-down counts, so a drag adds no extra rings.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (showEffects) {
                    ripples.add(new float[]{event.getX(), event.getY(), 0});
                }
                if (bubbleSound && soundPool != null) {
                    // Left and right volume 1, priority 1, no loop (plays once) and normal rate.
                    soundPool.play(bubbleSoundId, 1, 1, 1, 0, 1);
                }
            }
            super.onTouchEvent(event);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            readSettings();
            // Android passes a null key when the preferences are cleared. WaterSelectedBG,
            // IsWaterUserSelectedBG and WaterUserSelectedBG all end in BG; WaterShowEffects does
            // not, so that key only re-reads the flags.
            if (key == null || key.endsWith("BG")) {
                loadBackground();
            }
        }

        public void readSettings() {
            showEffects = PrefsHelper.getBoolean(WaterWallpaperService.this, KEY_PREFIX + "WaterShowEffects", true);
            particleEffects = PrefsHelper.getBoolean(WaterWallpaperService.this, KEY_PREFIX + "WaterParticleEffects", true);
            bubbleSound = PrefsHelper.getBoolean(WaterWallpaperService.this, KEY_PREFIX + "WaterBubbleSound", false);
            // Clears live ripples, so switching effects back on does not resume rings mid-growth.
            if (!showEffects) {
                ripples.clear();
            }
        }

        /**
         * Receives every background load, so a newer load replaces one still under way.
         */
        public final CustomTarget<Bitmap> backgroundTarget = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                background = resource;
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };

        /**
         * The user's own photo (the file URI the crop screen returns) when IsWaterUserSelectedBG is
         * on, otherwise the chosen catalogue background; plain water colour until one is there.
         */
        public void loadBackground() {
            SharedPreferences preferences = PrefsHelper.getPreferences(WaterWallpaperService.this);
            boolean own = preferences.getBoolean(KEY_PREFIX + "IsWaterUserSelectedBG", false);
            // Reads the own photo's key or the catalogue key; an absent value becomes the empty
            // string.
            String url = preferences.getString(own ? KEY_PREFIX + "WaterUserSelectedBG" : SELECTED_BG, "");
            if (url.isEmpty()) {
                background = null;
                return;
            }
            // The old bitmap keeps being drawn until the new one arrives, since background is not
            // cleared first.
            Glide.with(WaterWallpaperService.this).asBitmap().load(Uri.parse(url)).into(backgroundTarget);
        }

        public float[] newParticle(float y) {
            // x lies across the width, radius is 3..10 (nextInt(8) gives 0..7), speed is 1..3 px a
            // frame and the sway phase is 0..6.28, about 2π.
            return new float[]{random.nextFloat() * width, y, 3 + random.nextInt(8), 1 + random.nextFloat() * 2, random.nextFloat() * 6.28f};
        }

        public void drawFrame() {
            // A direct call, as from onSurfaceChanged, drops any queued frame so only one loop
            // runs.
            handler.removeCallbacks(drawTask);
            if (surfaceHolder == null || width == 0) {
                return;
            }
            Canvas canvas = null;
            try {
                // lockCanvas can return null when the surface is not ready; the frame is then
                // skipped but still rescheduled.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    drawBackground(canvas);
                    if (showEffects) {
                        drawRipples(canvas);
                    }
                    if (particleEffects) {
                        drawParticles(canvas);
                    }
                }
            } catch (IllegalArgumentException e) {
                Log.e("WaterWallpaper", "drawFrame: " + e.getMessage());
            } finally {
                if (canvas != null) {
                    // Only a canvas that was actually locked is posted back.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            // A 30 ms delay gives about 33 frames a second.
            if (visible) {
                handler.postDelayed(drawTask, 30);
            }
        }

        /**
         * Scales the picture to cover the whole surface, cropping the overflow around its centre.
         */
        public void drawBackground(Canvas canvas) {
            if (background == null) {
                canvas.drawColor(WATER_COLOR);
                return;
            }
            // Worked example: a 1080×1920 surface and a 1000×1000 bitmap give scale max(1.08,
            // 1.92) = 1.92, srcW round(562.5) = 563 and srcH 1000. Then left = 218 and top = 0, so
            // the central 563×1000 strip fills the screen.
            float scale = Math.max((float) width / background.getWidth(), (float) height / background.getHeight());
            int srcW = Math.round(width / scale);
            int srcH = Math.round(height / scale);
            int left = (background.getWidth() - srcW) / 2;
            int top = (background.getHeight() - srcH) / 2;
            canvas.drawBitmap(background, new Rect(left, top, left + srcW, top + srcH), new Rect(0, 0, width, height), bitmapPaint);
        }

        /**
         * Each ripple is a ring that widens by 6 px a frame and fades out as it reaches half the
         * longer side of the surface.
         */
        public void drawRipples(Canvas canvas) {
            // On a 1080×1920 surface this is 960, reached after 160 frames of 6 px, about 4.8 s;
            // alpha starts at 200 and is 100 at half that radius.
            float maxRadius = Math.max(width, height) / 2f;
            Iterator<float[]> iterator = ripples.iterator();
            while (iterator.hasNext()) {
                float[] ripple = iterator.next();
                if (ripple[2] >= maxRadius) {
                    // Removing through the iterator lets ripples be dropped during the loop.
                    iterator.remove();
                    continue;
                }
                int alpha = (int) (200 * (1 - ripple[2] / maxRadius));
                fillPaint.setColor(Color.WHITE);
                // The fill gets a third of the ring's alpha; a second ring at 60% of the radius
                // plus 2 px follows.
                fillPaint.setAlpha(alpha / 3);
                canvas.drawCircle(ripple[0], ripple[1], ripple[2] + 4, fillPaint);
                ringPaint.setColor(Color.WHITE);
                ringPaint.setAlpha(alpha);
                canvas.drawCircle(ripple[0], ripple[1], ripple[2] + 4, ringPaint);
                canvas.drawCircle(ripple[0], ripple[1], ripple[2] * 0.6f + 2, ringPaint);
                // The radius grows after drawing, so the first frame shows a 4 px ring.
                ripple[2] += 6;
            }
        }

        /**
         * Bubbles rise with a slight sideways sway and start again at the bottom once past the top.
         */
        public void drawParticles(Canvas canvas) {
            // fillPaint is shared with drawRipples, which runs before this and changes it, so
            // colour and alpha are set again on every frame.
            fillPaint.setColor(0xFFE1F5FE);
            fillPaint.setAlpha(110);
            for (int i = 0; i < particles.length; i++) {
                float[] particle = particles[i];
                // Subtracting the speed moves the bubble up; the phase grows 0.05 rad a frame and
                // sin of it sways x by up to ±6 px.
                particle[1] -= particle[3];
                particle[4] += 0.05f;
                // Once a bubble is fully above the top edge (y below minus its radius), a fresh
                // one replaces it 10 px below the bottom.
                if (particle[1] < -particle[2]) {
                    particle = particles[i] = newParticle(height + 10);
                }
                canvas.drawCircle(particle[0] + (float) Math.sin(particle[4]) * 6, particle[1], particle[2], fillPaint);
            }
        }
    }
}
