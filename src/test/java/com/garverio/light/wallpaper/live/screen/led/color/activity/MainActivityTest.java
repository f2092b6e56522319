/*
 * Exercises the home screen against a fresh stub server. Before each test, both shared border
 * caches are emptied, base_url points at the server, home is fully set up, both lists are loaded,
 * and the intents started during start-up are drained. Taps go through a helper that moves the
 * clock past home's one-second tap guard. While the effect dialog is open, the helper looks up
 * views in that dialog. Each check then reads the started intents off the application's queue, in
 * the order they were started.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.hex_live_module.activity.GridLiveScreenActivity;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity.NotificationActivity;
import com.garverio.light.wallpaper.live.screen.led.color.service.CustomWallpaperService;
import com.garverio.light.wallpaper.live.screen.led.color.water_effect.activity.WaterEffectSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import unnamed.PrefsHelper;
import unnamed.WallpaperCache;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String K = "com.garverio.light.wallpaper.live.screen.led.color.";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void startHome() throws Exception {
        // The caches are static, so whatever an earlier test loaded has to be removed before this
        // test's fetch runs.
        WallpaperCache.clearColorfulBorders(null);
        WallpaperCache.clearLockScreenBorders(null);
        server = StubServer.start(Paths.get("stubs/server-data"), "3.9", 0);
        PrefsHelper.getPreferences(app).edit().putString("base_url", server.baseUrl()).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        waitFor(() -> WallpaperCache.colorfulItems.size() > 0 && WallpaperCache.lockItems.size() > 0);
        // Empties the queue so that the first startedClass call in a test returns the intent that
        // the test's own tap started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what the start itself opened (the storage request)
        }
    }

    @After
    public void stopServer() {
        server.stop();
        controller.destroy();
    }

    /** Runs the main looper, with real time for the app's network threads, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times, 20 ms apart, which is about ten seconds. idle runs main-thread
        // work posted back by the network threads, and the sleep gives those threads real time to
        // run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout fails the test instead of slipping
        // through.
        assertTrue(condition.getAsBoolean());
    }

    /** Taps a view a second after the last tap, as Home ignores taps closer together. */
    private void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        // Ids such as txtContinue or ivWaterEffect exist only in the dialog, so the dialog is
        // searched first while it is showing.
        View view = home.effectDialog.isShowing() ? home.effectDialog.findViewById(id) : home.findViewById(id);
        view.performClick();
        // Runs the work the click posted, so any activity it starts is already queued when the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedClass() {
        // Removes the next started intent from the queue. It throws if nothing was started.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void firstLaunchWritesDefaultSettings() {
        SharedPreferences prefs = PrefsHelper.getPreferences(app);
        // These are the values the first start writes, for example a top radius of 96 and a notch
        // width of 158.
        assertEquals(96, prefs.getInt(K + "TopBorderRadius", 0));
        assertEquals(158, prefs.getInt(K + "NotchWidth", 0));
        assertEquals(app.getColor(R.color.Color1), prefs.getInt(K + "BorderColor1", 0));
        assertTrue(prefs.getBoolean(K + "IsNotchEnable", false));
        assertEquals(app.getString(R.string.app_name), prefs.getString(K + "UserNameString", null));
    }

    @Test
    public void bothBorderListsAreFetchedFromServer() {
        // The stub data has five colourful items and two lock-screen items. Colourful names keep
        // their ".gif" ending while lock-screen names do not, and URLs are the base URL followed
        // by the file path.
        assertEquals(5, WallpaperCache.colorfulItems.size());
        assertEquals("colorful_border_1.gif", WallpaperCache.colorfulItems.get(0).getGIFName());
        assertEquals("colorful_border_2.gif", WallpaperCache.colorfulItems.get(1).getGIFName());
        assertEquals(server.baseUrl() + "files/colorful/border_blue.gif", WallpaperCache.colorfulItems.get(2).getGIFUrl());
        assertEquals(2, WallpaperCache.lockItems.size());
        assertEquals("lock_orange", WallpaperCache.lockItems.get(0).getGIFName());
    }

    @Test
    public void customizeAndNotificationOpenTheirScreens() {
        tap(R.id.clCustomize);
        assertEquals(CustomizeBorderActivity.class.getName(), startedClass());
        tap(R.id.clNotification);
        assertEquals(NotificationActivity.class.getName(), startedClass());
    }

    @Test
    public void magicLightBorderOpensLiveWallpaperPreview() {
        tap(R.id.clMagicLightBorder);
        Intent preview = shadowOf(app).getNextStartedActivity();
        // A literal string, so the check also pins the exact action text that WallpaperManager
        // defines for this action.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
        assertEquals(new ComponentName(app, CustomWallpaperService.class),
                preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
    }

    @Test
    public void colorfulBorderAsksForStorageFirstThenOpens() {
        tap(R.id.clColorfulBorder);
        // Without storage permission, the first tap only asks for it, with request code 143. After
        // grantStorage, the same tap opens the screen.
        assertEquals(143, shadowOf(home).getLastRequestedPermission().requestCode);
        grantStorage();
        tap(R.id.clColorfulBorder);
        assertEquals(ColorfulBorderActivity.class.getName(), startedClass());
    }

    @Test
    public void lockScreenShowsToastUntilItsListIsLoaded() throws Exception {
        grantStorage();
        // Empties only the lock-screen list. The tap then shows the connection toast and starts
        // nothing, and the list comes back on its own before the second tap.
        WallpaperCache.clearLockScreenBorders(home);
        tap(R.id.clLockScreen);
        assertEquals("Something went wrong, Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        waitFor(() -> WallpaperCache.lockItems.size() > 0);
        tap(R.id.clLockScreen);
        assertEquals(LiveWallpaperActivity.class.getName(), startedClass());
    }

    @Test
    public void liveWallpaperDialogContinueOpensChosenEffect() {
        tap(R.id.clLiveWall);
        assertTrue(home.effectDialog.isShowing());
        // No effect has been picked yet, so Continue opens the grid effect screen.
        tap(R.id.txtContinue);
        assertEquals(GridLiveScreenActivity.class.getName(), startedClass());
        controller.pause().stop().restart().start().resume(); // back from the Grid screen
        tap(R.id.clLiveWall);
        // After ivWaterEffect is picked, the same Continue button opens the water effect settings
        // instead.
        tap(R.id.ivWaterEffect);
        tap(R.id.txtContinue);
        assertEquals(WaterEffectSettingsActivity.class.getName(), startedClass());
    }

    @Test
    public void liveWallpaperDialogCancelCloses() {
        tap(R.id.clLiveWall);
        tap(R.id.txtCancel);
        assertFalse(home.effectDialog.isShowing());
        // Cancel only closes the dialog, and nothing is started.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void shareOpensChooserWithAppLink() {
        tap(R.id.clShareApp);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the real share intent in EXTRA_INTENT, and that intent's text carries
        // the store link built from this package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    @Test
    public void rateUsOpensStorePage() {
        tap(R.id.clRateUs);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsShowsShareDialog() {
        tap(R.id.clMoreApps);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void removeAdsShowsPurchasePromptAndUnpaidChangesNothing() throws Exception {
        tap(R.id.clRemoveAds);
        // The purchase prompt appears only after asynchronous work, so the test polls until a
        // dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, home.removeAdsLayout.getVisibility());
        // The unpaid prompt leaves the ads flag at its default, false.
        assertFalse(PrefsHelper.getPreferences(app).getBoolean("is_ads_removed", false));
    }

    @Test
    public void networkLossClearsListsAndRegainFetchesThem() throws Exception {
        // A disconnect broadcast empties both lists once the looper has run. The connect broadcast
        // that follows fetches them again, back to five and two items.
        app.sendBroadcast(networkChange(NetworkInfo.DetailedState.DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, WallpaperCache.colorfulItems.size());
        assertEquals(0, WallpaperCache.lockItems.size());
        app.sendBroadcast(networkChange(NetworkInfo.DetailedState.CONNECTED));
        waitFor(() -> WallpaperCache.colorfulItems.size() == 5 && WallpaperCache.lockItems.size() == 2);
    }

    /**
     * Builds the connectivity broadcast for a Wi-Fi network. CONNECTED maps to State.CONNECTED and
     * every other detailed state maps to DISCONNECTED. It is package-private so other tests can
     * send the same broadcast.
     */
    static Intent networkChange(NetworkInfo.DetailedState state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void backShowsExitScreen() {
        home.onBackPressed();
        // Runs what the back press posted before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExitActivity.class.getName(), startedClass());
        assertTrue(home.isFinishing());
    }
}
