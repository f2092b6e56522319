/*
 * Robolectric tests of the edge light overlay. setUp stores two apps, mail added with true and
 * chat with false, picks a two-colour theme, turns notifications on, then sets up the
 * accessibility service and the notification listener. post hands the listener a notification and
 * idles the looper, and overlays reads the views the accessibility service has added through its
 * window manager, so its size is the number of lights showing.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManager;

import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.widgets.PreviewView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import unnamed.NotificationPreferences;
import unnamed.NotificationTestSupport;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class EdgeLightAccessibilityServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EdgeLightAccessibilityService service;
    private MyNotificationListener listener;

    @Before
    public void setUp() {
        NotificationTestSupport.addApp(app, "com.example.mail", true);
        NotificationTestSupport.addApp(app, "com.example.chat", false);
        NotificationPreferences prefs = new NotificationPreferences(app);
        // The theme id returned by addTheme becomes the selected theme.
        prefs.setSelectedThemeId(NotificationTestSupport.addTheme(app, "", Color.GREEN, Color.BLUE));
        prefs.setNotificationEnabled(true);
        service = Robolectric.setupService(EdgeLightAccessibilityService.class);
        listener = Robolectric.setupService(MyNotificationListener.class);
    }

    /**
     * Reads the shadow window manager of the accessibility service's own context, where the
     * overlay is added.
     */
    private List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    /**
     * A notification with id 1, an empty Notification and the current user and time; idling runs
     * the work it posts to the main looper.
     */
    private void post(String pkg) {
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0,
                new Notification(), Process.myUserHandle(), System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectedAppShowsTheLightForTheChosenDurationAndOtherAppsShowNothing() {
        // A display duration of 2 must keep the light for 10 s, as the checks below show.
        PrefsHelper.getPreferences(app).edit().putInt("displayDuration", 2).commit();
        post("com.example.chat");
        // Chat is not selected, so nothing is shown.
        assertEquals(0, overlays().size());

        post("com.example.mail");
        assertEquals(1, overlays().size());
        assertTrue(overlays().get(0) instanceof PreviewView);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlays().get(0).getLayoutParams();
        // The overlay is not touchable, so touches pass through to whatever is underneath.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        // Past the default 5 s the light stays; by the chosen 10 s it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, overlays().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, overlays().size());
    }

    @Test
    public void unlockRemovesTheLightOnlyInPhoneUnlockMode() {
        post("com.example.mail");
        // With the default settings an unlock leaves the light in place.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlays().size());

        // Committed before the broadcast, so the value is read when the next unlock arrives.
        PrefsHelper.getPreferences(app).edit().putBoolean("removePhoneUnlock", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, overlays().size());
    }
}
