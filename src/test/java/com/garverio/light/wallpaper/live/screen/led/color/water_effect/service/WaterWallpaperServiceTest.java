/*
 * Renders the water wallpaper engine into a real bitmap, with Robolectric's native graphics, so
 * tests can assert pixel colours. The setup loads the stub server's water catalogue with particles
 * off and the user-selected flag false. visibleEngine stands in for the system: a dynamic-proxy
 * SurfaceHolder hands out a Canvas over the bitmap, and the engine is taken through create,
 * surface change and visibility in that order. One test checks that a catalogue choice draws the
 * full picture. The other follows the user's own photo through gallery and crop into the running
 * engine and into a new engine, where a touch makes a local ripple and plays the bubble sound.
 */
package com.garverio.light.wallpaper.live.screen.led.color.water_effect.service;

import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.item;
import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.crop_module.CropActivity;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TempAlbumImagesActivity;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TempGalleryActivity;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore;
import com.garverio.light.wallpaper.live.screen.led.color.water_effect.activity.WaterEffectImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;
import unnamed.ImageCatalog;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterWallpaperServiceTest {
    static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";
    /**
     * Colour expected at the centre pixel once the first catalogue picture is drawn.
     */
    static final int CATALOGUE_BLUE = 0xFF1565C0;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * 300×500, so (150, 250) is its centre.
     */
    final Bitmap surface = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
    StubServer server;

    /** No bubbles over the background, and the server's water list loaded as the Water settings load it. */
    @Before
    public void catalogueLoaded() throws Exception {
        server = StubServer.start(Paths.get("stubs/server-data"), "3.9", 0);
        PrefsHelper.getPreferences(app).edit().putString("base_url", server.baseUrl()).commit();
        // With this flag false, the engine draws the catalogue choice saved under SELECTED_BG.
        PrefsHelper.putBoolean(app, K + "IsWaterUserSelectedBG", false);
        PrefsHelper.putBoolean(app, K + "WaterParticleEffects", false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageCatalog.images.clear();
        ImageCatalog.load(Robolectric.buildActivity(Activity.class).get());
        waitUntil(() -> ImageCatalog.images.size() == 3);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The system's part: the surface is a Canvas on the given bitmap. */
    WaterWallpaperService.WaterEngine visibleEngine(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        // lockCanvas returns the bitmap's canvas and every other call returns null, so
        // unlockCanvasAndPost does nothing and each frame lands directly in the bitmap.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (p, m, a) -> m.getName().equals("lockCanvas") ? canvas : null);
        WaterWallpaperService service = Robolectric.setupService(WaterWallpaperService.class);
        WaterWallpaperService.WaterEngine engine = (WaterWallpaperService.WaterEngine) service.onCreateEngine();
        // Same order as the system uses: create, give the surface size (format 0, bitmap width and
        // height), then make the engine visible.
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 0, bitmap.getWidth(), bitmap.getHeight());
        engine.onVisibilityChanged(true);
        // Runs what the engine queued on the main looper on becoming visible.
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    /** The catalogue item's ImageUrl is what the Background screen records for a tap (WaterEffectImageActivityTest). */
    @Test
    public void drawsTheCataloguePictureChosenNotItsThumbnail() throws Exception {
        PrefsHelper.putString(app, WaterWallpaperService.SELECTED_BG, ImageCatalog.images.get(0).getImageUrl());
        WaterWallpaperService.WaterEngine engine = visibleEngine(surface);
        waitUntil(() -> surface.getPixel(150, 250) == CATALOGUE_BLUE);
        // 180 is the width of the full catalogue picture, which is what shows the thumbnail was
        // not used.
        assertEquals(180, engine.background.getWidth());
    }

    @Test
    public void ownPhotoThroughGalleryAndCropIsDrawnByTheRunningAndANewEngineWithRipples() throws Exception {
        PrefsHelper.putString(app, WaterWallpaperService.SELECTED_BG, ImageCatalog.images.get(0).getImageUrl());
        WaterWallpaperService.WaterEngine running = visibleEngine(surface);
        waitUntil(() -> surface.getPixel(150, 250) == CATALOGUE_BLUE);

        // The user: Own photo, the first album, its picture, Done on the crop screen, back to the Background screen.
        TestMediaStore.install();
        TestMediaStore.addPictures("Camera", 1, 90, 160);
        int photoColour = 0xFF3355AA; // TestMediaStore's first picture
        // Built the way the settings screen builds it, with the "Where" extra.
        Intent fromSettings = new Intent(app, WaterEffectImageActivity.class).putExtra("Where", "WaterEffectSettingsActivity");
        ActivityController<WaterEffectImageActivity> screen = Robolectric.buildActivity(WaterEffectImageActivity.class, fromSettings).setup();
        // Own photo starts the gallery; the intent is captured, not launched.
        screen.get().findViewById(R.id.clOwnPhoto).performClick();
        Intent galleryIntent = shadowOf(screen.get()).getNextStartedActivity();
        // Paused while the gallery and crop screens are in front, then resumed once the crop is
        // done, as on a device.
        screen.pause();
        TempAlbumImagesActivity album = TestMediaStore.openFirstAlbum(
                Robolectric.buildActivity(TempGalleryActivity.class, galleryIntent).setup().get());
        item(album.imagesRecycler, 0).performClick();
        // The album screen starts the crop screen for a result.
        Intent cropIntent = shadowOf(album).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        View done = crop.findViewById(R.id.buttonDone);
        // Done is shown only once the crop screen is ready, so the click waits for it.
        waitUntil(() -> done.getVisibility() == View.VISIBLE);
        done.performClick();
        waitUntil(crop::isFinishing);
        // The crop result is delivered to the album screen by hand, since these activities were
        // built separately and are not linked.
        shadowOf(album).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        screen.resume();
        // On resuming after a photo was chosen, the Background screen closes.
        assertTrue(screen.get().isFinishing());

        // The running engine switches to the photo without being recreated.
        waitUntil(() -> surface.getPixel(150, 250) == photoColour);
        // The catalogue load that the stored photo set off must not land after it.
        Thread.sleep(300);
        // Advances the main looper clock by 60 ms to run delayed frames, so a late catalogue draw
        // would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(photoColour, surface.getPixel(150, 250));
        // Destroyed before the second engine is created, so only one engine draws.
        running.onDestroy();

        Bitmap newSurface = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        // Water effect and bubble sound on for the new engine, so a touch makes ripples and plays
        // the sound.
        PrefsHelper.putBoolean(app, K + "WaterShowEffects", true);
        PrefsHelper.putBoolean(app, K + "WaterBubbleSound", true);
        WaterWallpaperService.WaterEngine engine = visibleEngine(newSurface);
        waitUntil(() -> newSurface.getPixel(150, 250) == photoColour);

        // A press at the centre pixel (150, 250).
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 250, 0));
        // 150 ms of looper time lets the ripple frames be drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        int ripple = newSurface.getPixel(150, 250);
        // The photo colour has red 0x33 (51) and green 0x55 (85); at the touch point the ripple
        // must be brighter in both channels.
        assertTrue(Color.red(ripple) > Color.red(photoColour) && Color.green(ripple) > Color.green(photoColour));
        // The corner pixel far from the touch keeps the photo colour, so the ripple stays local.
        assertEquals(photoColour, newSurface.getPixel(5, 5));
        assertTrue(shadowOf(engine.soundPool).wasResourcePlayed(R.raw.water_bubble));
    }
}
