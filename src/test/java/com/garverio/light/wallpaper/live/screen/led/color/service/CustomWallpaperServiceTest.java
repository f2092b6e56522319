/*
 * Robolectric tests of the border wallpaper engine with native graphics. The SurfaceHolder is a
 * Proxy whose lockCanvas returns a Canvas on a test bitmap and whose other methods return null.
 * Preferences keyed with the K prefix set six border colours and, in the first test, the stroke,
 * notch, name and a saved background picture. The engine is made visible with visibleStartTime
 * moved back so the next looper task draws the fully grown border, and pixels are then classed by
 * nearest border colour or compared exactly.
 */
package com.garverio.light.wallpaper.live.screen.led.color.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import unnamed.PrefsHelper;
import unnamed.WallpaperImageHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomWallpaperServiceTest {
    /**
     * Prefix for every preference key the engine reads.
     */
    private static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    private static final int BACKGROUND = 0xFF336699;

    /**
     * 400 by 800 target that lockCanvas draws into.
     */
    private final Bitmap screen = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);

    // Index of the border colour nearest to the pixel.
    private static int nearest(int pixel) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < COLORS.length; i++) {
            double d = Math.pow(Color.red(pixel) - Color.red(COLORS[i]), 2) + Math.pow(Color.green(pixel) - Color.green(COLORS[i]), 2)
                    + Math.pow(Color.blue(pixel) - Color.blue(COLORS[i]), 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    @Test
    public void drawsTheBorderNotchNameAndBackgroundTheSettingsAskFor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < COLORS.length; i++) {
            PrefsHelper.putInt(app, K + "BorderColor" + (i + 1), COLORS[i]);
        }
        // Stroke 40, speed 0, top corner radius 60.
        PrefsHelper.putInt(app, K + "BorderStrength", 40);
        PrefsHelper.putInt(app, K + "RotationSpeed", 0);
        PrefsHelper.putInt(app, K + "TopBorderRadius", 60);
        PrefsHelper.putBoolean(app, K + "IsNotchEnable", true);
        PrefsHelper.putInt(app, K + "NotchWidth", 50);
        PrefsHelper.putInt(app, K + "NotchHeight", 60);
        PrefsHelper.putBoolean(app, K + "IsNameEnable", true);
        PrefsHelper.putString(app, K + "UserNameString", "Border");
        PrefsHelper.putInt(app, K + "UserNameStringType", 3);
        PrefsHelper.putBoolean(app, K + "IsBackgroundEnable", true);
        // Full visibility with no desaturation, so background pixels can equal BACKGROUND exactly.
        PrefsHelper.putInt(app, K + "BGImageVisibilityUnLocked", 100);
        PrefsHelper.putInt(app, K + "BGImageDesaturationUnLocked", 0);
        Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BACKGROUND);
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture goes through the app's own save path with a started activity as context.
        new WallpaperImageHelper().saveImage(Uri.fromFile(file), Robolectric.setupActivity(Activity.class));

        // Only lockCanvas returns a value; everything else gets null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
        CustomWallpaperService.wallpaperEngine engine = (CustomWallpaperService.wallpaperEngine)
                Robolectric.setupService(CustomWallpaperService.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 400, 800);
        // Polls up to 100 times at 50 ms, about 5 s, idling the looper, until the background has
        // loaded.
        for (int i = 0; i < 100 && engine.backgroundBitmap == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        engine.onVisibilityChanged(true);
        // Past the 300 ms delay and the one-second grow-in of the border.
        engine.visibleStartTime = System.nanoTime() - 1_300_000_000L;
        // One task draws one frame.
        shadowOf(Looper.getMainLooper()).runOneTask();

        // The gradient turns clockwise about 19 degrees a second at speed 0, so the bottom shows
        // colour 2, the left colour 3 and the right colour 6; the stroke is 20 px deep inside.
        assertEquals(1, nearest(screen.getPixel(200, 790)));
        assertEquals(2, nearest(screen.getPixel(10, 400)));
        assertEquals(5, nearest(screen.getPixel(390, 400)));
        // x 350 and (100, 200) lie away from the edge stroke and the name, so they show the
        // background unchanged.
        assertEquals(BACKGROUND, screen.getPixel(350, 400));
        assertEquals(BACKGROUND, screen.getPixel(100, 200));
        // The rounded top corner and the notch are masked black; the notch's rim carries the border.
        assertEquals(Color.BLACK, screen.getPixel(3, 3));
        // (200, 25) is inside the notch, which is masked black.
        assertEquals(Color.BLACK, screen.getPixel(200, 25));
        // Just below the notch the rim carries border colour, neither black nor background.
        assertTrue(screen.getPixel(200, 70) != Color.BLACK && screen.getPixel(200, 70) != BACKGROUND);
        // The name is drawn in the middle.
        int namePixels = 0;
        for (int x = 150; x < 250; x++) {
            for (int y = 385; y < 415; y++) {
                namePixels += screen.getPixel(x, y) != BACKGROUND ? 1 : 0;
            }
        }
        assertTrue(namePixels > 50);
    }

    @Test
    public void goesOnDrawingAfterAFrameWithoutASurfaceAndOnAResizedOne() {
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < COLORS.length; i++) {
            PrefsHelper.putInt(app, K + "BorderColor" + (i + 1), COLORS[i]);
        }
        // The surface is not ready at the first frame: lockCanvas gives null once.
        int[] locks = {0};
        // A one-element array so the proxy can be pointed at a new bitmap after the resize.
        Bitmap[] surface = {screen};
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") && locks[0]++ > 0 ? new Canvas(surface[0]) : null);
        CustomWallpaperService.wallpaperEngine engine = (CustomWallpaperService.wallpaperEngine)
                Robolectric.setupService(CustomWallpaperService.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 400, 800);
        engine.onVisibilityChanged(true);
        engine.visibleStartTime = System.nanoTime() - 1_300_000_000L;
        // Two tasks: a frame without a canvas, then one that draws.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();

        assertEquals(2, locks[0]);
        // An opaque pixel 3 px in from the left shows the border was drawn after the null canvas.
        assertEquals(255, Color.alpha(screen.getPixel(3, 400)));

        // The surface is resized while visible, as by a rotation.
        surface[0] = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 600, 300);
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The left edge at mid-height of the new size is opaque, so drawing follows the new
        // surface.
        assertEquals(255, Color.alpha(surface[0].getPixel(3, 150)));
    }
}
