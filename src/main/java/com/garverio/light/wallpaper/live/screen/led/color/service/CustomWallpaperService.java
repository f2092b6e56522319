/*
 * Draws a live wallpaper: a glowing outline around the screen edge, coloured by a rotating
 * six-colour sweep gradient, with an optional notch, an optional background image and optional
 * centred name text. Each engine builds its paints, gradient, paths, background and text settings
 * in onSurfaceChanged. A Handler loop then runs drawFrame, which re-posts itself after every
 * frame. A preference listener rebuilds only the piece whose key changed, and NewImageModel tells
 * the engine to reload the background. The border grows in after each visibility change and blends
 * lock-screen and unlocked settings according to the keyguard state.
 */
package com.garverio.light.wallpaper.live.screen.led.color.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.animation.OvershootInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garverio.light.wallpaper.live.screen.led.color.model.NewImageModel;

import java.io.File;
import java.util.Objects;

import unnamed.AppUtils;
import unnamed.PrefsHelper;
import unnamed.WallpaperImageHelper;

public class CustomWallpaperService extends WallpaperService {
    /**
     * Set to this service in onCreate and null until then; every preference read and asset lookup
     * in the engine goes through it.
     */
    public CustomWallpaperService instance;

    /**
     * Returns the instance field of the service passed in, not a shared static, so callers pass
     * the enclosing service and get back the object stored in onCreate.
     */
    public static CustomWallpaperService getInstance(CustomWallpaperService customWallpaperService) {
        return customWallpaperService.instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.instance = this;
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        // Each call builds a separate engine with its own paints, paths, Handler loop and
        // preference listener.
        return new wallpaperEngine();
    }

    /**
     * Per-surface renderer. onCreate subscribes it to image updates, onSurfaceChanged builds all
     * drawing state, and onVisibilityChanged starts and stops the frame loop.
     */
    public class wallpaperEngine extends WallpaperService.Engine implements NewImageModel.OnNewImageListener {

        /**
         * Set to this in onCreate; the preference and image callbacks call through it, so they
         * depend on onCreate having run.
         */
        public CustomWallpaperService.wallpaperEngine engine;
        public SurfaceHolder surfaceHolder;
        /**
         * Surface canvas of the frame in progress, kept in a field so drawFrame's finally block
         * can post it even when drawing throws.
         */
        public Canvas lockedCanvas;
        /**
         * drawFrame re-posts this same object at its end, which keeps the draw loop going.
         */
        public Runnable drawRunnable = new Runnable() {
            @Override
            @SuppressLint({"NewApi"})
            public void run() {
                CustomWallpaperService.wallpaperEngine.this.drawFrame();
            }
        };
        public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
        public SharedPreferences prefs;
        /**
         * Created without a Looper argument, so posted frames run on the thread that constructed
         * the engine.
         */
        public Handler handler = new Handler();
        public boolean started;
        public boolean visible;
        /**
         * System.nanoTime() when the wallpaper last became visible; the border grow-in counts from
         * 300 ms after it.
         */
        public long visibleStartTime = 0;
        /**
         * System.nanoTime() of the last locked-to-unlocked change seen by checkKeyguard; reset to
         * 0 on each visibility gain.
         */
        public long unlockTime = 0;
        /**
         * True while the keyguard restricts input; makes getAnimationProgress return 0, which
         * selects the lock-screen values.
         */
        public boolean locked;
        /**
         * Opaque black fill used with borderPath to cover everything outside the outline.
         */
        public Paint fillPaint;
        public Paint strokePaint;
        public Paint bitmapPaint;
        public Paint textPaint;
        /**
         * Six colours read from preferences that updateGradient spreads evenly around the sweep
         * gradient.
         */
        public int borderColor1;
        public int borderColor2;
        public int borderColor3;
        public int borderColor4;
        public int borderColor5;
        public int borderColor6;
        /**
         * Copy of outlinePath with inverse even-odd fill, so filling it paints the area outside
         * the outline.
         */
        public Path borderPath;
        public Path outlinePath;
        public SweepGradient gradient;
        public String userName;
        public int nameSize;
        public int fontType;
        /**
         * Portrait-oriented size: in landscape, onSurfaceChanged swaps the surface dimensions into
         * these two fields.
         */
        public int screenWidth;
        public int screenHeight;
        public boolean landscape;
        public ColorMatrixColorFilter colorFilter;
        /**
         * Reset by setSaturation every frame and then combined with scaleMatrix, so the filter
         * does not accumulate across frames.
         */
        public ColorMatrix saturationMatrix;
        public ColorMatrix scaleMatrix;
        /**
         * Screen-sized copy of the chosen image, assigned later by the Glide callback; null while
         * it is loading or when no image qualifies.
         */
        public Bitmap backgroundBitmap;

        public wallpaperEngine() {
        }

        @Override
        public void onNewImage() {
            // Runs when NewImageModel reports a new image and reloads the background for this
            // engine.
            this.engine.loadBackground();
        }

        /**
         * Reads the name size, text and font index and applies the font and size to textPaint. It
         * needs the textPaint created in onSurfaceChanged. drawFrame also calls it every frame, so
         * edits to the name show on the next frame.
         */
        public final void updateNameText() {
            this.nameSize = PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.UserNameStringSize", 50);
            this.userName = PrefsHelper.getString(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.UserNameString", "Border Light");
            this.fontType = PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.UserNameStringType", 0);
            if (this.fontType == 0) {
                this.textPaint.setTypeface(Typeface.createFromAsset(CustomWallpaperService.getInstance(CustomWallpaperService.this).getAssets(), "gill_sans_regular.TTF"));
            } else {
                // fontType is an index into AppUtils.fontFileNameForListing. Index 0 always uses the
                // bundled Gill Sans file.
                this.textPaint.setTypeface(Typeface.createFromAsset(CustomWallpaperService.getInstance(CustomWallpaperService.this).getAssets(), AppUtils.fontFileNameForListing[this.fontType]));
            }
            // The size preference is scaled by 0.6 and treated as dp: the default 50 gives 30 dp,
            // which is 60 px at density 2.0.
            this.textPaint.setTextSize(dpToPx((float) (this.nameSize * 0.6d)));
        }

        // Outline of the screen edge with rounded corners and an optional notch cut into the top edge.
        public final void buildBorderPath() {
            // All shape preferences default to 0, which gives square corners and a flat top edge.
            float topRadius = (float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.TopBorderRadius", 0);
            float bottomRadius = (float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BottomBorderRadius", 0);
            float notchHeight = (float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.NotchHeight", 0);
            // The stored width is doubled, so the preference acts as a half-width; 100 gives a 200
            // px notch.
            float notchWidth = ((float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.NotchWidth", 0)) * 2.0f;
            float notchTopRadius = (float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.NotchTopRadius", 0);
            float notchBottomRadius = (float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.NotchBottomRadius", 0);
            // Straight top edge between the two top corners. The outline runs from x = -1 to x =
            // screenWidth + 1, which is where the +2 comes from. For width 1080 and topRadius 40
            // this is 1082 - 80 = 1002.
            float borderWidth = ((float) (this.screenWidth + 2)) - (topRadius + topRadius);
            // Straight run on each side that centres the notch: with 1002 and a 200 px notch,
            // notchLeft is 401.
            float notchLeft = (borderWidth - notchWidth) / 2.0f;
            // Fullness from 0 to 100 maps to a factor from 1 to 0 that moves the control point of
            // each notch bottom corner. At 0 it sits at (-r, 0) from the corner start, and at 100
            // it sits at (0, r).
            float notchFullness = 1.0f - (((float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.NotchBottomFullness", 0)) / 100.0f);
            float notchBottomIntRadius = notchBottomRadius * notchFullness;
            Path path = new Path();
            this.outlinePath = path;
            // Starts on the right edge, one pixel outside the screen and just below the top-right
            // corner, then goes top, left, bottom, right. For width 1080 and topRadius 40 the
            // start is (1081, 39).
            path.moveTo(((float) (this.screenWidth + 2)) - 1.0f, -1.0f + topRadius);
            float negTopRadius = -topRadius;
            // The control point sits on the corner itself, which rounds the top-right corner and
            // ends on the top edge at y = -1.
            this.outlinePath.rQuadTo(0.0f, negTopRadius, negTopRadius, negTopRadius);
            // The notch is drawn only in portrait with IsNotchEnable set; landscape gets a
            // straight top edge.
            if (landscape || !PrefsHelper.getBoolean(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.IsNotchEnable", false)) {
                this.outlinePath.rLineTo(-borderWidth, 0.0f);
            } else {
                // The horizontal steps of the notch branch sum to 2 * notchLeft + notchWidth,
                // which equals borderWidth. The path therefore reaches the top-left corner at the
                // same point as the straight branch.
                this.outlinePath.rLineTo((-notchLeft) + notchTopRadius, 0.0f);
                this.outlinePath.rQuadTo(-notchTopRadius, 0.0f, -notchTopRadius, notchTopRadius);
                // Straight side of the notch: notchHeight minus the top and bottom corner radii.
                this.outlinePath.rLineTo(0.0f, (notchHeight - notchTopRadius) - notchBottomRadius);
                this.outlinePath.rQuadTo(-notchBottomIntRadius, notchBottomRadius - notchBottomIntRadius, -notchBottomRadius, notchBottomRadius);
                // Notch floor, shortened by one bottom radius at each end.
                this.outlinePath.rLineTo((-notchWidth) + notchBottomRadius + notchBottomRadius, 0.0f);
                this.outlinePath.rQuadTo(notchBottomIntRadius - notchBottomRadius, -notchBottomIntRadius, -notchBottomRadius, -notchBottomRadius);
                this.outlinePath.rLineTo(0.0f, (-notchHeight) + notchTopRadius + notchBottomRadius);
                this.outlinePath.rQuadTo(0.f, -notchTopRadius, -notchTopRadius, -notchTopRadius);
                this.outlinePath.rLineTo((-notchLeft) + notchTopRadius, 0.0f);
            }
            // Rounded top-left corner that ends on the left edge at x = -1.
            this.outlinePath.rQuadTo(negTopRadius, 0.0f, negTopRadius, topRadius);
            float verticalRadii = topRadius + bottomRadius;
            // Straight length of each side edge: the span from -1 to screenHeight + 1 minus the
            // top and bottom radii.
            float lineLength = ((float) (this.screenHeight + 2)) - verticalRadii;
            this.outlinePath.rLineTo(0.0f, lineLength);
            // Bottom-left corner, then the bottom edge at y = screenHeight + 1, then the
            // bottom-right corner.
            this.outlinePath.rQuadTo(0.0f, bottomRadius, bottomRadius, bottomRadius);
            this.outlinePath.rLineTo(((float) (this.screenWidth + 2)) - (bottomRadius + bottomRadius), 0.0f);
            this.outlinePath.rQuadTo(bottomRadius, 0.0f, bottomRadius, -bottomRadius);
            // Right edge back up to y = topRadius - 1, the start point, where close() joins the
            // path.
            this.outlinePath.rLineTo(0.0f, -lineLength);
            this.outlinePath.close();
            // A separate copy, so the inverse fill type applies only to the mask while outlinePath
            // keeps its default fill for stroking.
            Path path2 = new Path(this.outlinePath);
            this.borderPath = path2;
            path2.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }

        public final int dpToPx(float dp) {
            // Multiplies by the display density and truncates: 30 dp at density 2.75 is 82.5,
            // returned as 82.
            return (int) (CustomWallpaperService.getInstance(CustomWallpaperService.this).getResources().getDisplayMetrics().density * dp);
        }

        /**
         * Returns 0 for the lock-screen look and 1 for the unlocked look; drawFrame feeds the
         * result to lerp to blend border width, saturation and brightness.
         */
        public final float getAnimationProgress() {
            if (this.locked) {
                return 0.0f;
            }
            if (this.started) {
                return 1.0f;
            }
            // Both times are in nanoseconds, so 200000000 is 200 ms. An unlock within 200 ms of
            // becoming visible ramps over 120 ms, otherwise over 500 ms. For example, 60 ms into
            // the 500 ms ramp gives 0.12.
            long duration = this.unlockTime - this.visibleStartTime;
            long delta = (System.nanoTime() - this.unlockTime) / 1000000;
            return Math.min(1.0f, ((float) delta) / (duration < 200000000 ? 120.0f : 500.0f));
        }

        public final void loadBackground() {
            // The old bitmap is recycled and cleared first, so frames drawn before the new one
            // arrives find null and skip the background.
            if (this.backgroundBitmap != null) {
                this.backgroundBitmap.recycle();
                this.backgroundBitmap = null;
            }
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
            // With no stored URI nothing is loaded and backgroundBitmap stays null.
            Uri imageFileUri = WallpaperImageHelper.getImageUri(CustomWallpaperService.getInstance(CustomWallpaperService.this));
            if (imageFileUri != null) {
                String imagePath = imageFileUri.getPath();
                Objects.requireNonNull(imagePath);

                // Loads only when the file exists and IsBackgroundEnable is both present and true.
                if (new File(imagePath).exists() && PrefsHelper.contains(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable") && PrefsHelper.getBoolean(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable", false)) {
                    // Memory and disk caching are turned off, so an image replaced under the same
                    // URI is decoded again; the result arrives later in onResourceReady.
                    Glide.with(CustomWallpaperService.getInstance(CustomWallpaperService.this)).asBitmap().load(imageFileUri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            wallpaperEngine.this.backgroundBitmap = bitmap;
                            // Scaled to the portrait-oriented screen size, so drawFrame's xScale
                            // and yScale come out at 1 for this bitmap.
                            wallpaperEngine.this.backgroundBitmap = Bitmap.createScaledBitmap(wallpaperEngine.this.backgroundBitmap, screenWidth, screenHeight, true);
                        }
                    });
                }
            }
        }

        /**
         * Only a locked-to-unlocked change stamps unlockTime, so calls on every frame while
         * unlocked keep the first unlock time.
         */
        public final void checkKeyguard() {
            if (((KeyguardManager) CustomWallpaperService.getInstance(CustomWallpaperService.this).getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                this.locked = true;
            } else if (this.locked) {
                this.locked = false;
                this.unlockTime = System.nanoTime();
            }
        }

        @Override
        public void onCreate( SurfaceHolder holder ) {
            super.onCreate( holder );
            // Sizes and paints are not set here; they wait for onSurfaceChanged, which the
            // platform calls before the surface can be drawn on.
            this.surfaceHolder = holder;
            this.engine = this;
            NewImageModel.getInstance().setListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the draw loop, then detaches both listeners this engine registered.
            this.handler.removeCallbacks(this.drawRunnable);
            if (this.prefsListener != null) {
                this.prefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
            }
            NewImageModel.getInstance().removeListener(this);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Cancels any queued frame before sizes and paints are rebuilt, so no frame runs on
            // half-built state.
            this.handler.removeCallbacks(this.drawRunnable);
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            this.surfaceHolder = surfaceHolder;
            // Paths and layout are built for portrait and rotated when drawn. A 2340 x 1080
            // landscape surface gives screenWidth 1080 and screenHeight 2340.
            if (CustomWallpaperService.getInstance(CustomWallpaperService.this).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.screenWidth = height;
                this.screenHeight = width;
                this.landscape = true;
            } else {
                this.screenWidth = width;
                this.screenHeight = height;
                this.landscape = false;
            }
            // New paints on every surface change; updateGradient and updateNameText below set
            // shaders and typefaces on them.
            this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.textPaint = new Paint();
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setColor(Color.BLACK);
            this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(Color.WHITE);
            bitmapPaint = new Paint();
            bitmapPaint.setColor(Color.WHITE);
            // Both matrices start as identity, so this first filter leaves colours unchanged until
            // drawFrame replaces it.
            saturationMatrix = new ColorMatrix();
            scaleMatrix = new ColorMatrix();
            saturationMatrix.postConcat(scaleMatrix);
            colorFilter = new ColorMatrixColorFilter(saturationMatrix);
            bitmapPaint.setColorFilter(colorFilter);
            this.borderColor1 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor1");
            this.borderColor2 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor2");
            this.borderColor3 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor3");
            this.borderColor4 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor4");
            this.borderColor5 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor5");
            this.borderColor6 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor6");
            // The preferences object is kept so onDestroy and the next surface change can
            // unregister the same listener.
            this.prefs = PrefsHelper.getPreferences(CustomWallpaperService.getInstance(CustomWallpaperService.this));
            // The listener of an earlier surface is replaced, not kept beside the new one.
            if (this.prefsListener != null) {
                this.prefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
            }
            SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    // Any notch or corner key rebuilds both the outline and the mask from the
                    // current preferences.
                    if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.IsNotchEnable") || key.equals("com.garverio.light.wallpaper.live.screen.led.color.TopBorderRadius") || key.equals("com.garverio.light.wallpaper.live.screen.led.color.BottomBorderRadius") || key.equals("com.garverio.light.wallpaper.live.screen.led.color.NotchWidth") || key.equals("com.garverio.light.wallpaper.live.screen.led.color.NotchHeight") || key.equals("com.garverio.light.wallpaper.live.screen.led.color.NotchTopRadius") || key.equals("com.garverio.light.wallpaper.live.screen.led.color.NotchBottomRadius") || key.equals("com.garverio.light.wallpaper.live.screen.led.color.NotchBottomFullness")) {
                        synchronized (this) {
                            wallpaperEngine.this.engine.buildBorderPath();
                        }
                    }
                    // Reloads the background, then writes the flag back to false.
                    if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.IsNewBackgroundImage")) {
                        synchronized (this) {
                            wallpaperEngine.this.engine.loadBackground();
                            PrefsHelper.putBoolean(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.IsNewBackgroundImage", false);
                        }
                    }
                    // Only enabling triggers a load; when it is disabled, drawFrame's check of the
                    // same preference stops the image from being drawn.
                    if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable") && PrefsHelper.getBoolean(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable", false)) {
                        wallpaperEngine.this.engine.loadBackground();
                    }
                    // Other name keys need no branch because drawFrame calls updateNameText on
                    // every frame.
                    if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.IsNameEnable")) {
                        wallpaperEngine.this.engine.updateNameText();
                    }
                    // Each colour key refreshes its field and rebuilds the gradient, so the stroke
                    // and the name pick up the new colour on the next frame.
                    if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.BorderColor1")) {
                        wallpaperEngine.this.borderColor1 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor1");
                        wallpaperEngine.this.updateGradient();
                    }
                    if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.BorderColor2")) {
                        wallpaperEngine.this.borderColor2 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor2");
                        wallpaperEngine.this.updateGradient();
                    }
                    if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.BorderColor3")) {
                        wallpaperEngine.this.borderColor3 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor3");
                        wallpaperEngine.this.updateGradient();
                    }
                    if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.BorderColor4")) {
                        wallpaperEngine.this.borderColor4 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor4");
                        wallpaperEngine.this.updateGradient();
                    }
                    if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.BorderColor5")) {
                        wallpaperEngine.this.borderColor5 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor5");
                        wallpaperEngine.this.updateGradient();
                    }
                    if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.BorderColor6")) {
                        wallpaperEngine.this.borderColor6 = PrefsHelper.getColor(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderColor6");
                        wallpaperEngine.this.updateGradient();
                    }
                }
            };
            this.prefsListener = listener;
            this.prefs.registerOnSharedPreferenceChangeListener(listener);
            // updateGradient and updateNameText need the paints made above, and buildBorderPath
            // and loadBackground need the sizes set above.
            updateGradient();
            buildBorderPath();
            loadBackground();
            updateNameText();
            // Drawing, cancelled above, resumes on the new surface while it is visible.
            if (this.visible) {
                this.handler.post(this.drawRunnable);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            if (visible) {
                // Each visibility gain restarts the grow-in clock, refreshes the keyguard state
                // and posts a frame; losing visibility only removes the queued frame.
                this.visibleStartTime = System.nanoTime();
                checkKeyguard();
                this.started = true;
                this.unlockTime = 0;
                this.handler.post(this.drawRunnable);
                return;
            }
            this.handler.removeCallbacks(this.drawRunnable);
        }

        @SuppressLint({"NewApi"})
        public final void drawFrame() {
            try {
                if (this.visible) {
                    checkKeyguard();
                    // Second canvas with no bitmap attached; it gets the same matrix, clear and
                    // text draws as the surface canvas.
                    Canvas c = new Canvas();
                    this.lockedCanvas = null;

                    try {
                        // An IllegalArgumentException from lockCanvas is logged and handled like a
                        // null canvas.
                        this.lockedCanvas = this.surfaceHolder.lockCanvas();
                    }catch (IllegalArgumentException e){
                        Log.e( "draw", "CustomWallpaperService: "  +e.getMessage() );
                    }
                    // Without a canvas (the surface is not ready) the frame is skipped; the finally
                    // below still posts the next one.
                    if (this.lockedCanvas == null) {
                        return;
                    }


                    if (this.landscape) {
                        // Rotating by -90 degrees and then shifting by screenWidth maps portrait
                        // point (x, y) to (y, screenWidth - x). Portrait (0, 0) lands at (0,
                        // screenWidth), the bottom-left of the landscape surface.
                        Matrix matrix = new Matrix();
                        matrix.preRotate(-90.0f);
                        matrix.postTranslate(0.0f, (float) this.screenWidth);
                        this.lockedCanvas.setMatrix(matrix);
                        c.setMatrix(matrix);
                    }

                    // Milliseconds since 300 ms after becoming visible; negative during the first
                    // 300 ms.
                    int frameTime = (int) ((System.nanoTime() - (this.visibleStartTime + 300000000)) / 1000000);
                    float progress = getAnimationProgress();
                    // Blends the lock-screen and unlocked widths (both default 20) by progress,
                    // then scales by an OvershootInterpolator over frameTime clamped to 0..1000
                    // ms. The width stays 0 for 300 ms, rises past its target and settles at full
                    // size 1.3 s after becoming visible.
                    float borderStrength = lerp((float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.LockScreenBorder", 20), (float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BorderStrength", 20), progress) * new OvershootInterpolator().getInterpolation(((float) Math.max(Math.min(frameTime, 1000), 0)) / 1000.0f);

                    // CLEAR mode wipes the previous frame to transparent before anything is drawn.
                    this.lockedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    c.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    if (PrefsHelper.getBoolean(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable", false)) {
                        if (this.backgroundBitmap != null) {
                            float xScale = (float) this.screenWidth / this.backgroundBitmap.getWidth();
                            float yScale = (float) this.screenHeight / this.backgroundBitmap.getHeight();
                            // Percent preferences: desaturation 50 gives saturation 0.5 and 100
                            // gives 0 (grey). Visibility 50 scales red, green and blue by 0.5 and
                            // leaves alpha at 1.
                            float desaturationLocked = 1.0f - (((float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BGImageDesaturationLocked", 50)) / 100.0f);
                            float desaturationUnlocked = 1.0f - (((float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BGImageDesaturationUnLocked", 50)) / 100.0f);
                            float visibilityLocked = ((float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BGImageVisibilityLocked", 50)) / 100.0f;
                            float visibilityUnlocked = ((float) PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.BGImageVisibilityUnLocked", 50)) / 100.0f;
                            float visibility = lerp(visibilityLocked, visibilityUnlocked, progress);

                            // setSaturation resets the matrix, the brightness scale is then
                            // appended, and a new filter is built from the result.
                            this.saturationMatrix.setSaturation(lerp(desaturationLocked, desaturationUnlocked, progress));
                            this.scaleMatrix.setScale(visibility, visibility, visibility, 1.0f);
                            this.saturationMatrix.postConcat(new ColorMatrix(this.scaleMatrix));
                            this.bitmapPaint.setColorFilter(new ColorMatrixColorFilter(this.saturationMatrix));
                            Matrix bitmapMatrix = new Matrix();
                            // Stretches the bitmap to screenWidth x screenHeight whatever its own
                            // size.
                            bitmapMatrix.setScale(xScale, yScale);
                            this.lockedCanvas.drawBitmap(this.backgroundBitmap, bitmapMatrix, this.bitmapPaint);
                        }
                    }
                    // Rotate the gradient over time; a higher speed setting gives a smaller divisor.
                    Matrix gradientMatrix = new Matrix();
                    // The default speed 10 gives 11^1.3, about 22.6, so the gradient turns about
                    // 44 degrees per second; speed 20 gives a divisor of 1 and 1000 degrees per
                    // second.
                    double pow = Math.pow(((double) (21 - PrefsHelper.getInt(CustomWallpaperService.getInstance(CustomWallpaperService.this), "com.garverio.light.wallpaper.live.screen.led.color.RotationSpeed", 10))), 1.3d);
                    gradientMatrix.preRotate((float) (frameTime / pow), (float) (this.screenWidth / 2), (float) (this.screenHeight / 2));

                    this.gradient.setLocalMatrix(gradientMatrix);
                    this.strokePaint.setStrokeWidth(borderStrength);

                    // The stroke is skipped while the width is near 0, as in the first 300 ms.
                    if (borderStrength > 0.001F) {
                        this.lockedCanvas.drawPath(this.outlinePath, this.strokePaint);
                    }

                    updateNameText();

                    this.textPaint.setStrokeWidth(borderStrength);
                    Log.e( "CustomWallpaperService","draw: " );

                    // Drawn after the stroke: the black mask hides the outer half of the stroke
                    // and any background beyond the corners and notch.
                    this.lockedCanvas.drawPath( borderPath, this.fillPaint );
                    if( PrefsHelper.getBoolean( CustomWallpaperService.getInstance( CustomWallpaperService.this ),"com.garverio.light.wallpaper.live.screen.led.color.IsNameEnable", false )) {

                        // A new TextPaint on each frame carries the gradient shader, so the name
                        // shares the border's rotating colours.
                        TextPaint colorPaint = new TextPaint( Paint.ANTI_ALIAS_FLAG);

                        colorPaint.setTextSize( dpToPx( (float) ( nameSize * 0.6 ) ) );
                        colorPaint.setTextAlign( Paint.Align.CENTER);
                        colorPaint.setShader(this.gradient );
                        colorPaint.setColor( Color.WHITE );
                        if( fontType==0 ){
                            colorPaint.setTypeface( Typeface.createFromAsset(getInstance( CustomWallpaperService.this ).getAssets(), "gill_sans_regular.TTF" ));
                        } else {
                            colorPaint.setTypeface(Typeface.createFromAsset( getInstance( CustomWallpaperService.this ).getAssets(), AppUtils.fontFileNameForListing[fontType]) );
                        }

                        // Wraps the name at screenWidth; a long name breaks into several lines and
                        // text_height grows with it.
                        StaticLayout mTextLayout = new StaticLayout( userName, colorPaint, this.screenWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                        int text_height = mTextLayout.getHeight();
                        float x = ( mTextLayout.getWidth() / 2 );
                        // y centres the text block vertically, in the portrait coordinates that a
                        // landscape canvas is rotated to. x is half the layout width, which suits
                        // centre alignment.
                        float y = ( ( this.screenHeight / 2 ) - ( text_height / 2 ) );
                        // Both canvases move to the layout origin before the same layout is drawn
                        // onto each.
                        c.save();
                        c.translate( x, y );
                        this.lockedCanvas.translate( x, y );
                        mTextLayout.draw( c );
                        mTextLayout.draw( this.lockedCanvas );
                    }
                }
            }catch (Exception e){
                // Any exception during drawing is logged, and the finally block still keeps the
                // loop running.
                Log.e( "InCatch", "draw -> CustomWallpaperService ->"+e.getMessage() );
            } finally {
                // Removing before posting keeps at most one frame queued. This re-post runs even
                // when the wallpaper is not visible, and after a frame that failed.
                this.handler.removeCallbacks( this.drawRunnable );
                this.handler.post( this.drawRunnable );
                // The locked canvas is posted here, so a frame that failed midway does not leave
                // the surface locked.
                if (this.lockedCanvas != null) {
                    this.surfaceHolder.unlockCanvasAndPost( this.lockedCanvas );
                    this.lockedCanvas = null;
                }
            }
        }

        public final float lerp(float from, float to, float f) {
            // Linear blend: f = 0 gives from and f = 1 gives to; lerp(20, 40, 0.25) is 25.
            return from + (to - from) * f;
        }

        public final void updateGradient() {
            // Centred on the portrait screen centre; a null positions array spaces the six colours
            // evenly around the circle, and drawFrame turns the gradient through setLocalMatrix.
            SweepGradient gradient = new SweepGradient((float) (this.screenWidth / 2), (float) (this.screenHeight / 2), new int[]{this.borderColor1, this.borderColor2, this.borderColor3, this.borderColor4, this.borderColor5, this.borderColor6}, null);
            this.gradient = gradient;
            // Installed on both paints, so the stroke and textPaint share one gradient; it must
            // run after onSurfaceChanged has created them.
            this.strokePaint.setShader(gradient);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setShader(this.gradient);
            this.textPaint.setColor( Color.WHITE );
        }
    }
}
