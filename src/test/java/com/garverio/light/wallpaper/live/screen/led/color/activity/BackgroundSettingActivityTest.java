/*
 * Tests the background settings screen, opened as if from CustomizeBorderActivity. The first test
 * checks that the switch refuses to turn on without a stored picture, and that each of the four
 * sliders saves its progress under its own pref at once. The second test creates a wallpaper
 * engine with a 100x200 surface, reports its service as running, and picks pictures through the
 * gallery result. After each pick it waits until the engine's background bitmap shows the picked
 * colour, so a second pick must replace the first in the running wallpaper.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TempGalleryActivity;
import com.garverio.light.wallpaper.live.screen.led.color.service.CustomWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import unnamed.PrefsHelper;
import unnamed.WallpaperImageHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundSettingActivityTest {
    /**
     * Prefix that the screen's pref key names are stored under; each check joins it to a bare key
     * name.
     */
    private static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";

    private BackgroundSettingActivity open() {
        // The Where extra names the calling screen; the second test checks that the picker
        // receives the same value.
        Intent intent = new Intent().putExtra("Where", "CustomizeBorderActivity");
        return Robolectric.buildActivity(BackgroundSettingActivity.class, intent).setup().get();
    }

    @Test
    public void switchNeedsAStoredPictureAndSlidersSave() {
        BackgroundSettingActivity activity = open();
        activity.findViewById(R.id.ivBGDisable).performClick();
        // Runs one second of main-looper time so work posted by the click, such as the toast, has
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Please select at least 1 image.", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsHelper.getBoolean(activity, K + "IsBackgroundEnable"));

        int[] bars = {R.id.sbVisibilityLockScreen, R.id.sbDesaturationLockScreen, R.id.sbVisibilityHomeScreen, R.id.sbDesaturationHomeScreen};
        String[] keys = {"BGImageVisibilityLocked", "BGImageDesaturationLocked", "BGImageVisibilityUnLocked", "BGImageDesaturationUnLocked"};
        for (int i = 0; i < bars.length; i++) {
            // Values 31 to 34 differ per bar, so a bar writing to the wrong key would fail; the
            // pref is read right after setProgress, so it must be saved at once.
            activity.<SeekBar>findViewById(bars[i]).setProgress(31 + i);
            assertEquals(31 + i, PrefsHelper.getInt(activity, K + keys[i]));
        }
    }

    private static void pick(BackgroundSettingActivity activity, Intent picker, int color) throws Exception {
        // A 10x10 solid-colour PNG stands in for the chosen photo; the colour is part of the file
        // name so two picks write different files.
        Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(activity.getCacheDir(), "picked" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the gallery's answer as the screen's activity result, with the file path in the
        // MESSAGE extra, then requires that the helper now holds a stored picture.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", file.getPath()));
        assertNotNull(WallpaperImageHelper.getImage(activity));
    }

    private static void awaitBackground(CustomWallpaperService.wallpaperEngine engine, int color) throws Exception {
        // Pixel (50, 100) is the centre of the 100x200 surface; polls up to 100 times, 50 ms each,
        // until the bitmap exists and shows the colour.
        for (int i = 0; i < 100 && (engine.backgroundBitmap == null || engine.backgroundBitmap.getPixel(50, 100) != color); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra wait and second check require the colour to remain after any late work has
        // run, not just to appear once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(color, engine.backgroundBitmap.getPixel(50, 100));
    }

    @Test
    public void pickedPictureIsStoredAndHandedToTheRunningWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CustomWallpaperService.wallpaperEngine engine = (CustomWallpaperService.wallpaperEngine)
                Robolectric.setupService(CustomWallpaperService.class).onCreateEngine();
        engine.onCreate(null);
        // No holder, format 0, width 100 and height 200: the engine sizes its background to this
        // surface.
        engine.onSurfaceChanged(null, 0, 100, 200);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CustomWallpaperService.class);
        // The activity manager now lists CustomWallpaperService as running, so the screen sees a
        // running wallpaper to hand the picture to.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        BackgroundSettingActivity activity = open();
        activity.findViewById(R.id.ivAddBG).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TempGalleryActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("CustomizeBorderActivity", picker.intent.getStringExtra("Where"));
        // The picker must be TempGalleryActivity, started for result with request code 100.
        assertEquals(100, picker.requestCode);

        pick(activity, picker.intent, Color.BLUE);
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // A pick while the switch is off shows this prompt instead of enabling the background.
        assertEquals("Please turn on the background switch.", prompt.getText().toString());
        activity.findViewById(R.id.ivBGDisable).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(PrefsHelper.getBoolean(app, K + "IsBackgroundEnable"));
        awaitBackground(engine, Color.BLUE);

        // A second pick replaces the first in the running wallpaper.
        pick(activity, picker.intent, Color.GREEN);
        // The green pick must replace blue in the engine with no further switch tap.
        awaitBackground(engine, Color.GREEN);
    }
}
