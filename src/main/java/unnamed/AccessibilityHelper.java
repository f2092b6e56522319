/*
 * Static helpers only; the private constructor prevents instances. canDrawOverlays treats releases
 * before API 23 as granted, because the runtime overlay permission begins there.
 * isNotificationListenerEnabled looks for this package among the enabled listener packages.
 * isAccessibilityEnabled parses the secure setting.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.services.EdgeLightAccessibilityService;

/**
 * View and permission helpers of the notification light: resources, visibility, and the three
 * grants it needs (notification access, drawing over apps, its accessibility service).
 */
public final class AccessibilityHelper {
    private AccessibilityHelper() {
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColorCompat(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        // INVISIBLE keeps the view's layout space; gone frees it.
        view.setVisibility(View.INVISIBLE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void logDebug(Object owner, String message) {
        // The log tag is the simple class name of whatever object is passed, so passing an
        // activity tags the line with its class.
        Log.d(owner.getClass().getSimpleName(), message);
    }

    public static boolean canDrawOverlays(Context context) {
        // Below API 23 this is true without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** True when this app's edge light service is among the enabled accessibility services. */
    public static boolean isAccessibilityEnabled(Context context) {
        // The setting holds colon-separated flattened component names and is null when none are
        // enabled.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName own = new ComponentName(context, EdgeLightAccessibilityService.class);
        for (String name : TextUtils.split(enabled, ":")) {
            // Comparing ComponentName objects lets the short ".Class" form and the full form both
            // match; an entry that fails to parse gives null and never matches.
            if (own.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
