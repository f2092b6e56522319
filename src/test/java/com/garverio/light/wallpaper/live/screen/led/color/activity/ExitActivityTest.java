/*
 * Checks that the exit screen, once shown, schedules its work on the main looper one second later
 * instead of running it at once.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    @Test
    public void closesAppOneSecondAfterShown() {
        // The exit (finishAffinity, then System.exit) is checked as scheduled, never run: it would end the test JVM.
        long shown = SystemClock.uptimeMillis();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertNotNull(exit.exitTask);
        assertEquals(Duration.ofMillis(shown + 1000), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
