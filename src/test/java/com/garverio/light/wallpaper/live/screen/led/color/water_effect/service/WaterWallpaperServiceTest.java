package com.garverio.light.wallpaper.live.screen.led.color.water_effect.service;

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

import com.garverio.light.wallpaper.live.screen.led.color.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterWallpaperServiceTest {
    static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";

    final Bitmap surface = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);

    /** The system's part: the surface is a Canvas on our bitmap. */
    WaterWallpaperService.WaterEngine visibleEngine() {
        Canvas canvas = new Canvas(surface);
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (p, m, a) -> m.getName().equals("lockCanvas") ? canvas : null);
        WaterWallpaperService service = Robolectric.setupService(WaterWallpaperService.class);
        WaterWallpaperService.WaterEngine engine = (WaterWallpaperService.WaterEngine) service.onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 0, 300, 500);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    @Test
    public void drawsChosenCatalogueBackground() throws Exception {
        StubServer server = StubServer.start(Paths.get("stubs/server-data"), "3.9", 0);
        try {
            Context app = RuntimeEnvironment.getApplication();
            PrefsHelper.putBoolean(app, K + "IsWaterUserSelectedBG", false);
            PrefsHelper.putString(app, WaterWallpaperService.SELECTED_BG, server.baseUrl() + "files/water/water_blue.png");
            PrefsHelper.putBoolean(app, K + "WaterParticleEffects", false);
            WaterWallpaperService.WaterEngine engine = visibleEngine();
            for (int i = 0; i < 250 && engine.background == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            assertEquals(0xFF1565C0, surface.getPixel(150, 250));
        } finally {
            server.stop();
        }
    }

    @Test
    public void drawsUserBackgroundAndRippleWhereTouched() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "crop.png");
        Bitmap red = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PrefsHelper.putString(app, K + "WaterUserSelectedBG", photo.getPath());
        PrefsHelper.putBoolean(app, K + "IsWaterUserSelectedBG", true);
        PrefsHelper.putBoolean(app, K + "WaterShowEffects", true);
        PrefsHelper.putBoolean(app, K + "WaterParticleEffects", false);
        PrefsHelper.putBoolean(app, K + "WaterBubbleSound", true);

        WaterWallpaperService.WaterEngine engine = visibleEngine();
        assertEquals(Color.RED, surface.getPixel(150, 250));

        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 250, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        int ripple = surface.getPixel(150, 250);
        assertTrue(Color.red(ripple) > 200 && Color.green(ripple) > 15);
        assertEquals(Color.RED, surface.getPixel(5, 5));
        assertTrue(shadowOf(engine.soundPool).wasResourcePlayed(R.raw.water_bubble));
    }
}
