/*
 * Robolectric tests of the permission screen. Each row starts a settings screen for a result; the
 * test grants the permission in the shadows, returns a cancelled result, and checks that the row's
 * enable icon replaces its disable icon. The draw-over-screen row goes through a dialog with a
 * terms checkbox before Allow. Done finishes with RESULT_OK once all three are granted, and with
 * any one missing it lifts itself while a message shows.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import unnamed.NotificationTestSupport;

@RunWith(RobolectricTestRunner.class)
public class NotificationLightPermissionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by each test before tap is called, because tap reads the started activity from it.
     */
    private NotificationLightPermissionActivity activity;

    /**
     * Clicks, runs pending looper work, and returns the intent the click started for a result.
     */
    private Intent tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void eachRowOpensItsSettingAndShowsTheGrantOnReturnThenDoneReturns() {
        activity = Robolectric.buildActivity(NotificationLightPermissionActivity.class).setup().get();
        // Nothing is granted at start, so the disable icon shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivNotificationAccessDisable).getVisibility());

        Intent listener = tap(activity.findViewById(R.id.clNotificationAccess));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", listener.getAction());
        NotificationTestSupport.grantNotificationAccess(app);
        // The result is RESULT_CANCELED yet the row turns enabled, so the activity checks the
        // grant itself on return and ignores the result code.
        shadowOf(activity).receiveResult(listener, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivNotificationAccessEnable).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivNotificationAccessDisable).getVisibility());

        Intent overlay = tap(activity.findViewById(R.id.clOverlayScreen));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivOverlayScreenEnable).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivOverlayScreenDisable).getVisibility());

        activity.findViewById(R.id.clDrawScreen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cbTermsAccept)).setChecked(true);
        Intent accessibility = tap(dialog.findViewById(R.id.tvAllow));
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", accessibility.getAction());
        NotificationTestSupport.grantAccessibility(app);
        shadowOf(activity).receiveResult(accessibility, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivDrawScreenEnable).getVisibility());
        // The dialog is closed once the result comes back.
        assertFalse(dialog.isShowing());

        // With all three granted, Done finishes the activity with RESULT_OK.
        activity.findViewById(R.id.clDone).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void doneWithAPermissionMissingLiftsDoneAboveTheSnackbarUntilItGoes() {
        activity = Robolectric.buildActivity(NotificationLightPermissionActivity.class).setup().get();
        View done = activity.findViewById(R.id.clDone);
        done.performClick();
        // Half a second after Done with nothing granted, the button is moved up (negative
        // translation).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(done.getTranslationY() < 0);
        // Five seconds later the message has gone and the button is back at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0f, done.getTranslationY(), 0f);
    }
}
