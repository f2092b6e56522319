/*
 * Tests the Water settings screen against a local stub server: the water effect, bubble sound and
 * particle toggles saved in preferences, bubble sound depending on the water effect, the User
 * background row opening the picker only once the catalogue has loaded or else showing a toast,
 * and Set wallpaper opening the live wallpaper chooser for WaterWallpaperService. The setup fixes
 * known starting values for each toggle. waitFor is also used by WaterEffectImageActivityTest.
 */
package com.garverio.light.wallpaper.live.screen.led.color.water_effect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.water_effect.service.WaterWallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import unnamed.ImageCatalog;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class WaterEffectSettingsActivityTest {
    static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";
    final Application app = RuntimeEnvironment.getApplication();
    StubServer server;
    WaterEffectSettingsActivity activity;

    @Before
    public void homeDefaultsAndServer() throws Exception {
        ImageCatalog.images.clear();
        server = StubServer.start(Paths.get("stubs/server-data"), "3.9", 0);
        PrefsHelper.getPreferences(app).edit().putString("base_url", server.baseUrl()).commit();
        // Starting values: particles on, water effect on, bubble sound off; each tap below flips
        // one of these.
        PrefsHelper.putBoolean(app, K + "WaterParticleEffects", true);
        PrefsHelper.putBoolean(app, K + "WaterShowEffects", true);
        PrefsHelper.putBoolean(app, K + "WaterBubbleSound", false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms each round, so about 5 s of
     * sleep in all before the final assertTrue fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that is already true costs no sleep.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            // Idling runs the callbacks queued on the main looper, which is where results from
            // background work show up.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    void open() {
        activity = Robolectric.buildActivity(WaterEffectSettingsActivity.class).setup().get();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Reads the prefixed key through the activity, as the screen stores it.
     */
    boolean pref(String key) {
        return PrefsHelper.getBoolean(activity, K + key);
    }

    @Test
    public void togglesSaveAndBubbleSoundNeedsWaterEffect() {
        open();
        // Water effect goes from on to off.
        tap(R.id.clWaterEffect);
        assertFalse(pref("WaterShowEffects"));
        // With the water effect off, tapping the disabled bubble sound icon leaves the sound off
        // and shows a dialog instead.
        tap(R.id.ivBubbleSoundDisable);
        assertFalse(pref("WaterBubbleSound"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Water effect back on first, so that the bubble sound tap is accepted this time.
        tap(R.id.clWaterEffect);
        tap(R.id.clBubbleSound);
        assertTrue(pref("WaterShowEffects") && pref("WaterBubbleSound"));
        // Turning the water effect off also switches the bubble sound off.
        tap(R.id.clWaterEffect);
        assertFalse(pref("WaterShowEffects") || pref("WaterBubbleSound"));
        // The particle toggle is independent of the other two and goes from true to false.
        tap(R.id.clParticleEffect);
        assertFalse(pref("WaterParticleEffects"));
    }

    @Test
    public void userBackgroundOpensPickerOnceTheListIsLoaded() throws Exception {
        open();
        waitFor(() -> ImageCatalog.images.size() == 3);
        tap(R.id.clUserBG);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WaterEffectImageActivity.class.getName(), intent.getComponent().getClassName());
        // The "Where" extra names the screen that opened the picker.
        assertEquals("WaterEffectSettingsActivity", intent.getStringExtra("Where"));
    }

    @Test
    public void userBackgroundWithoutListShowsToast() throws Exception {
        // Points the catalogue request at a path under the stub server that is expected to fail,
        // so no list is loaded.
        PrefsHelper.putString(app, "base_url", server.baseUrl() + "missing/");
        open();
        // A fixed pause rather than waitFor, since there is no list to wait for; it gives the
        // failing request time to finish before its result is delivered on the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.clUserBG);
        assertEquals("Something went wrong, Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setWallpaperOpensPreviewOfWaterService() {
        open();
        tap(R.id.clSetWallpaper);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The chooser intent carries the water service as its component extra, which opens that
        // service's preview.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(WaterWallpaperService.class.getName(), component.getClassName());
    }
}
