/*
 * Robolectric tests of the splash screen against a local stub server that reports a given latest
 * version. Each test starts the server, stores its URL under base_url, then builds the splash.
 * With 4.0 an update dialog is expected: its positive button opens the store page and its negative
 * button closes the app. With 3.9 Home starts after at least 3 s and no dialog appears; offline,
 * Home starts between 1 and 3 s. The helpers advance the main looper and also sleep in real time
 * so the app's network threads can finish.
 */
package com.garverio.light.wallpaper.live.screen.led.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;

import com.garverio.light.wallpaper.live.screen.led.color.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashOneActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @After
    public void stopServer() {
        // Every test calls startApp, so server is set by the time this runs.
        server.stop();
    }

    private SplashOneActivity startApp(String latestVersion) throws Exception {
        server = StubServer.start(Paths.get("stubs/server-data"), latestVersion, 0);
        // commit writes the pref synchronously, so the URL is stored before the splash is built
        // and reads it.
        PrefsHelper.getPreferences(app).edit().putString("base_url", server.baseUrl()).commit();
        return Robolectric.buildActivity(SplashOneActivity.class).setup().get();
    }

    /** Lets the app's time pass (and real time for its network threads) until Home is started; returns that time. */
    private long timeUntilHome() throws Exception {
        // With Robolectric's paused looper, uptimeMillis advances only through idleFor, so the
        // difference measures the app's time. Each round adds 50 ms, and the 600 rounds cap the
        // wait at 30 s of app time.
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < 600; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return SystemClock.uptimeMillis() - start;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // idleFor moves only the simulated clock; the real sleep gives background threads time
            // to deliver their results.
            Thread.sleep(20);
        }
        throw new AssertionError("Home was not started");
    }

    private AlertDialog updateDialog() throws Exception {
        // Polls up to 500 times at 20 ms of real time each, running posted work each round, until
        // a dialog exists.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateNeeded_updateOpensStorePage() throws Exception {
        SplashOneActivity splash = startApp("4.0");
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateNeeded_noClosesApp() throws Exception {
        SplashOneActivity splash = startApp("4.0");
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // No must close the app without starting any screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upToDate_opensHomeAfterSplashDelay() throws Exception {
        startApp("3.9");
        // The 3000 ms is a lower bound only; the upper limit comes from the polling cap.
        assertTrue(timeUntilHome() >= 3000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offline_opensHomeAfterShortDelay() throws Exception {
        // A null active network makes the device appear offline; it is set before startApp so the
        // splash sees it from its first check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startApp("4.0");
        long time = timeUntilHome();
        // Offline, Home is expected after at least 1 s and before the 3 s an online start takes,
        // even with a server reporting 4.0.
        assertTrue(time >= 1000 && time < 3000);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
