/*
 * Tests the notification light screen in NotificationActivity. The enable switch turns on only
 * when an app and a theme are selected and every permission is granted: while a permission is
 * missing it opens the permission screen, and it turns on when that screen returns, even by Back.
 * Without an app or theme it shows a toast and stays off. The last test checks that the removal
 * modes and the display duration are saved. NotificationTestSupport seeds the permissions, apps
 * and themes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity.NotificationActivity;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity.NotificationLightPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationLightFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built over the application context, so it reads the same values the activity writes.
     */
    private final NotificationPreferences prefs = new NotificationPreferences(app);

    private NotificationActivity start() {
        return Robolectric.buildActivity(NotificationActivity.class).setup().get();
    }

    @Test
    public void switchOpensThePermissionScreenWhileAPermissionIsMissingAndGoesOnOnceAllAreGranted() {
        // Only notification access is granted here, so at least one permission is still missing.
        NotificationTestSupport.grantNotificationAccess(app);
        NotificationTestSupport.addApp(app, "com.example.mail", true);
        prefs.setSelectedThemeId(NotificationTestSupport.addTheme(app, "", Color.RED));
        NotificationActivity activity = start();
        activity.findViewById(R.id.clEnableNotification).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationLightPermissionActivity.class.getName(), next.getComponent().getClassName());
        // The switch stays off while the permission screen is open.
        assertFalse(prefs.isNotificationEnabled());

        // The user grants the rest there and comes back by Back instead of Done.
        NotificationTestSupport.grantAll(app);
        // RESULT_CANCELED stands for Back; the switch still turns on because the permissions are
        // checked again on return.
        shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertTrue(prefs.isNotificationEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivEnableNotificationEnable).getVisibility());
    }

    @Test
    public void switchStaysOffWithoutAnAppOrThemeAndIsSavedOnOtherwise() {
        NotificationTestSupport.grantAll(app);
        NotificationActivity activity = start();
        View toggle = activity.findViewById(R.id.clEnableNotification);

        // The app check comes before the theme check, so with neither selected the app toast is
        // shown.
        toggle.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please, Select any one app"));
        assertFalse(prefs.isNotificationEnabled());

        NotificationTestSupport.addApp(app, "com.example.mail", true);
        toggle.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please first create and select any theme"));
        assertFalse(prefs.isNotificationEnabled());

        prefs.setSelectedThemeId(NotificationTestSupport.addTheme(app, "", Color.RED));
        toggle.performClick();
        assertTrue(prefs.isNotificationEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivEnableNotificationEnable).getVisibility());

        // A second tap turns the switch off again.
        toggle.performClick();
        assertFalse(prefs.isNotificationEnabled());
    }

    @Test
    public void modesAndDisplayDurationAreSaved() {
        NotificationActivity activity = start();
        SharedPreferences stored = PrefsHelper.getPreferences(app);

        // The two modes exclude each other: each click sets its own key and clears the other.
        activity.findViewById(R.id.clPhoneUnlock).performClick();
        assertTrue(stored.getBoolean("removePhoneUnlock", false));
        assertFalse(stored.getBoolean("nonRemove", true));

        activity.findViewById(R.id.clNonRemovable).performClick();
        assertTrue(stored.getBoolean("nonRemove", false));
        assertFalse(stored.getBoolean("removePhoneUnlock", true));

        ((SeekBar) activity.findViewById(R.id.sbDisplayDuration)).setProgress(3);
        // Progress 3 is saved as 4 and labelled "30s".
        assertEquals(4, stored.getInt("displayDuration", 0));
        assertEquals("30s", ((TextView) activity.findViewById(R.id.tvDisplayDuration)).getText().toString());
    }
}
