/*
 * A single receiver, registered in onCreate, drives all the work. ACTION_NOTIFICATION builds a
 * PreviewView from the selected theme and adds it as a full-screen window. ACTION_USER_PRESENT
 * removes it when removePhoneUnlock is set. At most one overlay exists, because showLight first
 * calls hideLight, which also cancels the pending timed hide. A main-looper Handler then posts
 * hideRunnable after the chosen duration. Accessibility events themselves are ignored.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.services;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.DataThemeModel;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.widgets.PreviewView;

import unnamed.AppRuleDatabase;
import unnamed.NotificationPreferences;
import unnamed.PrefsHelper;

/**
 * Shows the edge light: on MyNotificationListener's broadcast it lays the selected theme over the
 * whole screen (taking no touches) for the chosen display duration, and in phone-unlock mode it
 * also takes it away when the user unlocks.
 */
public class EdgeLightAccessibilityService extends AccessibilityService {
    public static final String ACTION_NOTIFICATION = "com.call.message.notification.light.led.blink.alert.controller.notificationReceiver";
    /**
     * Indexed by the 1-based displayDuration preference: 1 gives 5 s and 5 gives 60 s.
     */
    private static final long[] DURATIONS = {5_000L, 10_000L, 15_000L, 30_000L, 60_000L};

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable instance, so removeCallbacks can cancel exactly the hide that showLight
     * posted.
     */
    private final Runnable hideRunnable = this::hideLight;
    /**
     * Null while nothing is shown; hideLight checks it so a view is never removed twice.
     */
    private PreviewView lightView;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action and ACTION_USER_PRESENT, so the else branch
            // handles an unlock.
            if (ACTION_NOTIFICATION.equals(intent.getAction())) {
                showLight();
            } else if (PrefsHelper.getPreferences(context).getBoolean("removePhoneUnlock", false)) {
                hideLight();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_NOTIFICATION);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Any overlay still on screen is removed together with its pending timed hide.
        unregisterReceiver(receiver);
        hideLight();
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    private void showLight() {
        DataThemeModel theme = new AppRuleDatabase(this).getTheme(new NotificationPreferences(this).getSelectedThemeId());
        // With no theme stored for the selected id, nothing is shown, and an overlay already up
        // stays until its own timer fires.
        if (theme == null) {
            return;
        }
        // Clears the earlier overlay and its timer first, so a second notification restarts the
        // countdown instead of stacking windows.
        hideLight();
        lightView = new PreviewView(this, null);
        lightView.setMModel(theme.getTheme());
        // From API 22 the accessibility overlay type lets the service draw without the overlay
        // permission. The flags let touches and focus pass to the app below and let the view
        // extend over the whole screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                        ? WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lightView, params);
        SharedPreferences prefs = PrefsHelper.getPreferences(this);
        // Clamps the stored choice to 1..5, so the index stays within 0..4. For example, 3 gives
        // DURATIONS[2], 15 000 ms; 0 becomes 1 and 9 becomes 5.
        int choice = Math.max(1, Math.min(DURATIONS.length, prefs.getInt("displayDuration", 1)));
        handler.postDelayed(hideRunnable, DURATIONS[choice - 1]);
    }

    private void hideLight() {
        // The timer is cancelled first so a later hide cannot act on a newer overlay.
        handler.removeCallbacks(hideRunnable);
        if (lightView != null) {
            lightView.stopAnimation();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lightView);
            lightView = null;
        }
    }
}
