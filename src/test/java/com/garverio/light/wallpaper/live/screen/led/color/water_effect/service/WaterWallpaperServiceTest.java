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
import java.time.Duration;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterWallpaperServiceTest {
    static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";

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

        Bitmap surface = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(surface);
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (p, m, a) -> m.getName().equals("lockCanvas") ? canvas : null);
        WaterWallpaperService service = Robolectric.setupService(WaterWallpaperService.class);
        WaterWallpaperService.WaterEngine engine = (WaterWallpaperService.WaterEngine) service.onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 0, 300, 500);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, surface.getPixel(150, 250));

        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 250, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        int ripple = surface.getPixel(150, 250);
        assertTrue(Color.red(ripple) > 200 && Color.green(ripple) > 15);
        assertEquals(Color.RED, surface.getPixel(5, 5));
        assertTrue(shadowOf(engine.soundPool).wasResourcePlayed(R.raw.water_bubble));
    }
}
