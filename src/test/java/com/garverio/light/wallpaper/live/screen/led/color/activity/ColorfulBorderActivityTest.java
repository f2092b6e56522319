/*
 * Tests the colorful border grid against a stub server. Before each test it points base_url at the
 * server, clears the shared list, fetches it and waits until server items follow the two
 * built-ins. It then wraps the screen's adapter in a recorder between create and start, and waits
 * until both built-ins are previewed and row 2 shows its download layout. The tests check list
 * order and the saved choice for a built-in, the grid's behaviour after the network drops, and
 * that a tapped server item downloads to a file that becomes the saved choice.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.garverio.light.wallpaper.live.screen.led.color.service.GIFWallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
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
public class ColorfulBorderActivityTest {
    private static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ColorfulBorderActivity screen;
    private PreviewRecordingAdapter adapter;

    @Before
    public void openScreen() throws Exception {
        server = StubServer.start(Paths.get("stubs/server-data"), "3.9", 0);
        PrefsHelper.getPreferences(app).edit().putString("base_url", server.baseUrl()).commit();
        // The list is static, so it is emptied before each fetch; the clear ignores its activity
        // argument, hence null.
        WallpaperCache.clearColorfulBorders(null);
        WallpaperCache.fetchColorfulBorders(Robolectric.buildActivity(Activity.class).get());
        // More than two items means the server's entries have arrived, since the fetch adds
        // built-ins and server items in one main-thread step.
        waitFor(() -> WallpaperCache.colorfulItems.size() > 2);
        ActivityController<ColorfulBorderActivity> controller = Robolectric.buildActivity(ColorfulBorderActivity.class).create();
        screen = controller.get();
        // The wrapper is installed before start, so rows bound when the screen shows pass through
        // it and their previews are recorded in previewed.
        adapter = new PreviewRecordingAdapter(screen.adapter);
        screen.gifList.setAdapter(adapter);
        controller.start().resume().visible();
        // Two previews are the two built-in GIFs; row 2, the first server item, is not yet
        // downloaded and shows its download layout.
        waitFor(() -> adapter.previewed.size() == 2 && row(2).downloadLayout.getVisibility() == View.VISIBLE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, each running 20 ms of main-looper time and sleeping 20 ms of real time
        // for background threads; the final assert fails if the condition never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Home is open when the device loses its network; Home's own fetch at its start finds nothing, so
     * only the drop changes its lists.
     */
    static ActivityController<MainActivity> homeLosesTheNetwork(StubServer server) {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.getPreferences(app).edit().putString("base_url", server.baseUrl() + "missing/").commit();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(MainActivityTest.networkChange(NetworkInfo.DetailedState.DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // A zero total means the drop emptied both static lists; callers check that the open grid
        // still shows its rows.
        assertEquals(0, WallpaperCache.colorfulItems.size() + WallpaperCache.lockItems.size());
        return home;
    }

    /** Taps a row a second after the last tap, as the grid ignores download taps closer together. */
    private void tap(int position) {
        // 1001 ms is just over the one-second gap the grid requires between download taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        row(position).itemLayout.performClick();
    }

    private GifDataViewAdapter.GifViewHolder row(int position) {
        return (GifDataViewAdapter.GifViewHolder) screen.gifList.findViewHolderForAdapterPosition(position);
    }

    private void chooseAndConfirm(int position) {
        tap(position);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(screen, GIFWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // RESULT_OK stands for the user confirming the live-wallpaper preview of
        // GIFWallpaperService, which is when the choice is saved.
        shadowOf(screen).receiveResult(preview, Activity.RESULT_OK, null);
    }

    @Test
    public void showsTheBuiltInsThenTheServersItemsAndSavesTheChoiceOnOk() throws Exception {
        // Two built-ins followed by the three items in the stub data.
        assertEquals(2 + 3, adapter.getItemCount());
        // Row 0's preview file must hold exactly the bytes of the first built-in asset.
        assertArrayEquals(app.getAssets().open("colorful_border_1.gif").readAllBytes(), Files.readAllBytes(adapter.previewed.get(0).toPath()));
        assertEquals("border_blue", adapter.dataList.get(2).getGIFName());

        chooseAndConfirm(1);
        assertEquals("colorful_border_2.gif", AppUtils.pendingPath);
        assertEquals("colorful_border_2.gif", PrefsHelper.getString(app, K + "GIFItemName"));
        assertEquals(1, PrefsHelper.getInt(app, K + "GIFItemPosition"));
        // A built-in is saved by its asset file name with its row position, and this first confirm
        // sets the counter to 1.
        assertEquals(1, PrefsHelper.getInt(app, K + "CountSetGIFWallpaper"));
    }

    @Test
    public void whenTheNetworkDropsTheRowsStayAndATapOnANewRowAsksForAConnection() throws Exception {
        ActivityController<MainActivity> home = homeLosesTheNetwork(server);
        try {
            assertEquals(2 + 3, screen.gifList.getAdapter().getItemCount());
            // Row 2 has not been downloaded, so with no network the tap shows the Internet
            // Connection dialog and the row keeps its download layout.
            tap(2);
            assertEquals("Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertEquals(View.VISIBLE, row(2).downloadLayout.getVisibility());
        } finally {
            home.destroy();
        }
    }

    @Test
    public void tappingAServerItemDownloadsItAndItsFileIsSavedAsTheChoice() throws Exception {
        tap(2);
        // A downloaded item is stored in the screen's gifDir as its GIF name plus ".gif".
        File gif = new File(screen.gifDir, "border_blue.gif");
        waitFor(() -> adapter.previewed.contains(gif));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server-data/colorful/border_blue.gif")), Files.readAllBytes(gif.toPath()));

        chooseAndConfirm(2);
        // Unlike a built-in, a downloaded item is saved as the absolute path of its file.
        assertEquals(gif.getAbsolutePath(), PrefsHelper.getString(app, K + "GIFItemName"));
        assertEquals(2, PrefsHelper.getInt(app, K + "GIFItemPosition"));
    }
}
