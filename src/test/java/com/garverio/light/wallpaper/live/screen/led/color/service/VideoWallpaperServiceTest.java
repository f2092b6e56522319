/*
 * Checks that the video wallpaper engine decodes the GIF named by the static AppUtils.pendingName
 * when it is created, and then switches to the file saved under the VideoItemName preference once
 * that is written. It reuses ShadowMovieDecode to capture the decoded bytes.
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
public class VideoWallpaperServiceTest {
    private static final String KEY_NAME = "com.garverio.light.wallpaper.live.screen.led.color.VideoItemName";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void playsThePendingGifThenTheSavedOne() throws Exception {
        File first = new File(app.getCacheDir(), "lock1.gif");
        File second = new File(app.getCacheDir(), "lock2.gif");
        // The two files differ only in their last byte, 1 against 2, which is enough for
        // assertArrayEquals to tell which one was decoded.
        Files.write(first.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 1});
        Files.write(second.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 2});
        // Set before the engine is created, because the first decode happens during
        // onCreateEngine.
        AppUtils.pendingName = first.getAbsolutePath();

        WallpaperService.Engine engine = Robolectric.setupService(VideoWallpaperService.class).onCreateEngine();
        assertArrayEquals(Files.readAllBytes(first.toPath()), ShadowMovieDecode.lastDecoded);

        // Written while the engine is alive; the next assertion needs the engine to react to it
        // without being recreated.
        PrefsHelper.putString(app, KEY_NAME, second.getAbsolutePath());
        assertArrayEquals(Files.readAllBytes(second.toPath()), ShadowMovieDecode.lastDecoded);
        engine.onDestroy();
    }
}
