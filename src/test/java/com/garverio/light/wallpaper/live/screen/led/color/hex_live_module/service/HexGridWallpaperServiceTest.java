/*
 * Renders the hex grid wallpaper engine into a 400 x 600 bitmap and checks pixel colours to show
 * fill and edges, touch highlights and falling rain. A proxy SurfaceHolder returns a Canvas on the
 * bitmap from lockCanvas, and a subclass of GridEngine returns that holder, so each frame the
 * engine draws lands in the bitmap. Settings begin with shading and touch on, rain off, size 40
 * and edge 4.
 */
package com.garverio.light.wallpaper.live.screen.led.color.hex_live_module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Random;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HexGridWallpaperServiceTest {
    static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";
    /**
     * JUnit makes a new test instance for each method, so each test draws into a fresh blank
     * bitmap.
     */
    final Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);

    @Before
    public void settings() {
        Context app = RuntimeEnvironment.getApplication();
        PrefsHelper.putBoolean(app, K + "ShadingAnimHex", true);
        PrefsHelper.putBoolean(app, K + "RespondTouchHex", true);
        PrefsHelper.putBoolean(app, K + "RainEffectHex", false);
        PrefsHelper.putInt(app, K + "ShapeSizeHex", 40);
        PrefsHelper.putInt(app, K + "EdgeSizeHex", 4);
    }

    /** The system's part: the surface is a Canvas on our bitmap. */
    HexGridWallpaperService.GridEngine visibleEngine() {
        Canvas canvas = new Canvas(bitmap);
        // The proxy answers lockCanvas with the bitmap's canvas and returns null for every other
        // SurfaceHolder method.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (p, m, a) -> m.getName().equals("lockCanvas") ? canvas : null);
        HexGridWallpaperService service = Robolectric.setupService(HexGridWallpaperService.class);
        HexGridWallpaperService.GridEngine engine = service.new GridEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        // The surface is sized to match the bitmap and then made visible. Idling the looper runs
        // the queued drawing, so a frame is in the bitmap when this returns.
        engine.onSurfaceChanged(holder, 0, 400, 600);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    @Test
    public void drawsShadedHexagonsOfChosenSizeAndEdgeOverHueBackground() {
        visibleEngine();
        // Side 40: cell (0,0) spans y -10..59; its centre is shaded fill, its bottom edge is white.
        int inside = bitmap.getPixel(50, 25);
        assertTrue(Color.red(inside) > 150 && Color.green(inside) > 30 && Color.green(inside) < 110);
        // y = 59 is the cell's last row, where all three channels above 230 mean a near-white
        // edge.
        int edge = bitmap.getPixel(50, 59);
        assertTrue(Color.red(edge) > 230 && Color.green(edge) > 230 && Color.blue(edge) > 230);
    }

    @Test
    public void touchBrightensCellUnderIt() {
        HexGridWallpaperService.GridEngine engine = visibleEngine();
        // mWindowFlags, read by reflection, must not include FLAG_NOT_TOUCHABLE, so the engine
        // accepts touch events.
        assertEquals(0, (int) ReflectionHelpers.getField(engine, "mWindowFlags") & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // (170, 232) lies inside a cell. Its green channel is read before the touch so the rise
        // can be measured.
        int before = Color.green(bitmap.getPixel(170, 232));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 170, 232, 0));
        // 20 ms of looper time lets the next frame draw the touched cell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(Color.green(bitmap.getPixel(170, 232)) > before + 30);
    }

    @Test
    public void rainBrightensCellsDownAColumn() throws Exception {
        // Rain is switched on before visibleEngine, so the engine starts with it enabled.
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), K + "RainEffectHex", true);
        HexGridWallpaperService.GridEngine engine = visibleEngine();
        // Every frame drops rain, always into column 2.
        engine.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound == 30 ? 10 : 2;
            }

            @Override
            public float nextFloat() {
                return 0.05f;
            }
        };
        // Short looper runs with real time between them let frames draw after the stub is in
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // x = 170 lies in column 2, which must brighten above 100 green. x = 290 lies outside that
        // column and must stay below 100.
        assertTrue(Color.green(bitmap.getPixel(170, 232)) > 100 && Color.green(bitmap.getPixel(290, 232)) < 100);
    }
}
