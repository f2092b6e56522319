/*
 * Checks that the GIF wallpaper engine decodes the GIF named in preferences: first a built-in one,
 * given by bare file name and read from the app's assets, then a downloaded file, given by
 * absolute path and chosen while the same engine is still alive. ShadowMovieDecode keeps the bytes
 * handed to the decoder, so each assertion compares them with the expected source.
 */
package com.garverio.light.wallpaper.live.screen.led.color.service;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import unnamed.AppUtils;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMovieDecode.class)
public class GIFWallpaperServiceTest {
    private static final String KEY_NAME = "com.garverio.light.wallpaper.live.screen.led.color.GIFItemName";
    private static final String KEY_POSITION = "com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void playsTheSavedBuiltInFromAssetsThenTheDownloadedChoice() throws Exception {
        // The static pending path is cleared so that the saved preferences, and not a value left
        // by an earlier test, decide what is played.
        AppUtils.pendingPath = null;
        PrefsHelper.putString(app, KEY_NAME, "colorful_border_2.gif");
        PrefsHelper.putInt(app, KEY_POSITION, 1);

        // Creating the engine is enough to trigger the first decode; no surface is attached.
        WallpaperService.Engine engine = Robolectric.setupService(GIFWallpaperService.class).onCreateEngine();
        assertArrayEquals(app.getAssets().open("colorful_border_2.gif").readAllBytes(), ShadowMovieDecode.lastDecoded);

        File downloaded = new File(app.getCacheDir(), "border3.gif");
        // The seventh byte makes this file's content differ from the asset's, so the byte
        // comparison shows which source was decoded.
        Files.write(downloaded.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 3});
        // No new engine is created, so the running engine has to pick up this preference change by
        // itself.
        PrefsHelper.putString(app, KEY_NAME, downloaded.getAbsolutePath());
        PrefsHelper.putInt(app, KEY_POSITION, 2);
        assertArrayEquals(Files.readAllBytes(downloaded.toPath()), ShadowMovieDecode.lastDecoded);
        engine.onDestroy();
    }
}
