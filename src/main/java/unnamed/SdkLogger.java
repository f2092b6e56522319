/*
 * Logs an error message with its throwable to Logcat under the "Ads" tag.
 */
package unnamed;

import android.util.Log;

public final class SdkLogger {
    private SdkLogger() {
    }

    public static void logError(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
