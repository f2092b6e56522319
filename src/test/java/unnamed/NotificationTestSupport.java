/*
 * Prepares app state for Robolectric tests of the notification light. It writes the secure
 * settings that mark the notification listener and the accessibility service as enabled, and sets
 * the overlay permission on the Robolectric shadow. It stores app rows and themes through
 * AppRuleDatabase. It also pumps the main looper until a test's condition holds.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;

import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.AppModel;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.BorderSettingModel;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.DataThemeModel;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.ThemeModel;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.services.EdgeLightAccessibilityService;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.services.MyNotificationListener;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test data of the notification light: the three grants as a user gives them, apps, themes. */
public final class NotificationTestSupport {
    private NotificationTestSupport() {
    }

    public static void grantNotificationAccess(Context context) {
        // putString replaces the whole value, so this component becomes the one enabled listener
        // and any listener already listed is dropped.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, MyNotificationListener.class).flattenToString());
    }

    public static void grantAccessibility(Context context) {
        // This follows the same replace-not-append rule as notification access.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context, EdgeLightAccessibilityService.class).flattenToString());
    }

    public static void grantAll(Context context) {
        grantNotificationAccess(context);
        grantAccessibility(context);
        // The overlay grant is a static flag on Robolectric's settings shadow, not a secure
        // setting, so it does not depend on the context passed.
        ShadowSettings.setCanDrawOverlays(true);
    }

    public static void addApp(Context context, String pkg, boolean selected) {
        AppModel app = new AppModel();
        app.setAppname(pkg);
        // Both the display name and the package are pkg, so rows added here differ only by package
        // and selection.
        app.setPname(pkg);
        app.setSelected(selected);
        // The colour stored with every app added here is fixed to red.
        new AppRuleDatabase(context).insertApp(app, Color.RED);
    }

    /** Stores a line theme of the given colours and returns its id. */
    public static int addTheme(Context context, String imagePath, Integer... colors) {
        // The constructor gets an ArrayList copy of the colours, and every other theme field is a
        // fixed value.
        ThemeModel theme = new ThemeModel(new ArrayList<>(Arrays.asList(colors)), "line", 1000L, "Rotate", 0, "screen", new BorderSettingModel());
        AppRuleDatabase db = new AppRuleDatabase(context);
        // The theme is stored as Gson JSON together with its image path.
        db.insertTheme(imagePath, new Gson().toJson(theme));
        ArrayList<DataThemeModel> themes = db.getThemes();
        // The id is taken from the last entry that getThemes returns, so it is the new theme's id
        // when getThemes lists the newest theme last.
        return themes.get(themes.size() - 1).getId();
    }

    /** Runs the main looper (and lets background coroutines finish) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, for at most 250 rounds. Each round costs 20
        // ms of looper time and 20 ms of real sleep, so about 250 × 20 = 5000 ms of waiting in
        // all.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            // idleFor advances the paused main looper's clock and runs the tasks due by then,
            // while the sleep gives work on other threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a condition met during the last
        // round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
