/*
 * Runs the lock-screen GIF list against a local stub server. Setup points the app's base_url at
 * the server, loads the lock-screen list into the shared cache and creates the screen. It wraps
 * the screen's adapter in a recording adapter before the first layout, then waits until row 0
 * shows its download control. The tests tap rows a second apart, wait for the GIF to download,
 * take the network away through the home screen, and check the live-wallpaper preview intent and
 * what is stored once the preview returns OK.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.activity.CreateLiveWallpaperActivity;
import com.garverio.light.wallpaper.live.screen.led.color.service.VideoWallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.GifDataViewAdapter;
import unnamed.PrefsHelper;
import unnamed.PreviewRecordingAdapter;
import unnamed.WallpaperCache;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperActivityTest {
    private static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private LiveWallpaperActivity screen;
    /**
     * Wraps the screen's own adapter and records which files were handed to a preview, so a test
     * can tell when a download has finished.
     */
    private PreviewRecordingAdapter adapter;

    @Before
    public void openScreen() throws Exception {
        server = StubServer.start(Paths.get("stubs/server-data"), "3.9", 0);
        // commit writes synchronously, so the base URL is in place before anything reads it to
        // fetch a list.
        PrefsHelper.getPreferences(app).edit().putString("base_url", server.baseUrl()).commit();
        // The cache is static and outlives single tests, so it is emptied and refilled from this
        // server. A bare Activity is enough as the context for the fetch.
        WallpaperCache.clearLockScreenBorders(null);
        WallpaperCache.fetchLockScreenBorders(Robolectric.buildActivity(Activity.class).get());
        ColorfulBorderActivityTest.waitFor(() -> WallpaperCache.lockItems.size() > 0);
        // Only created here, so the recording wrapper is attached before start, resume and visible
        // lay out any rows.
        ActivityController<LiveWallpaperActivity> controller = Robolectric.buildActivity(LiveWallpaperActivity.class).create();
        screen = controller.get();
        adapter = new PreviewRecordingAdapter(screen.adapter);
        screen.videoList.setAdapter(adapter);
        controller.start().resume().visible();
        // row(0) is null until the RecyclerView has laid that position out, so both parts of the
        // check are needed.
        ColorfulBorderActivityTest.waitFor(() -> row(0) != null && row(0).downloadLayout.getVisibility() == View.VISIBLE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns null for any position that is not laid out on screen.
     */
    private GifDataViewAdapter.GifViewHolder row(int position) {
        return (GifDataViewAdapter.GifViewHolder) screen.videoList.findViewHolderForAdapterPosition(position);
    }

    /** Taps a row a second after the last tap, as the grid ignores download taps closer together. */
    private void tap(int position) {
        // Moves the looper clock 1001 ms forward, just past the one-second window, and runs
        // whatever comes due in the meantime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        row(position).itemLayout.performClick();
    }

    @Test
    public void aTappedGifIsDownloadedAndChoosingItOfflineSavesItsPathOnOk() throws Exception {
        tap(0);
        // The name comes from the first server item, "lock_orange", with ".gif" added inside the
        // screen's GIF folder.
        File gif = new File(screen.gifDir, "lock_orange.gif");
        ColorfulBorderActivityTest.waitFor(() -> adapter.previewed.contains(gif));

        // The home screen is used only to take the network away and is destroyed straight after.
        // The second tap must then use the GIF already on disk, with no download.
        ActivityController<MainActivity> home = ColorfulBorderActivityTest.homeLosesTheNetwork(server);
        home.destroy();
        tap(0);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(screen, VideoWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The chosen path waits in AppUtils.pendingName until the preview returns. Only the
        // RESULT_OK result below stores it as VideoItemName and raises CountSetVideoWallpaper from
        // 0 to 1.
        assertEquals(gif.getAbsolutePath(), AppUtils.pendingName);
        shadowOf(screen).receiveResult(preview, Activity.RESULT_OK, null);
        assertEquals(gif.getAbsolutePath(), PrefsHelper.getString(app, K + "VideoItemName"));
        assertEquals(1, PrefsHelper.getInt(app, K + "CountSetVideoWallpaper"));
    }

    @Test
    public void theCreateRowOpensTheMyPhotoFlow() {
        screen.findViewById(R.id.clCreateWallpaper).performClick();
        assertEquals(new ComponentName(screen, CreateLiveWallpaperActivity.class),
                shadowOf(screen).getNextStartedActivity().getComponent());
    }
}
