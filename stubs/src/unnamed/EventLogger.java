package unnamed;

import android.app.Activity;
import android.util.Log;

/**
 * Stands in for the analytics library's screen logging; the screen name goes to the log only.
 */
public class EventLogger {

    public static void logScreen(Activity activity, String screenName) {
        Log.i("EventLogger", "screen: " + screenName);
    }
}
