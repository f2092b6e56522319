package unnamed;

import android.app.Activity;

/**
 * Stands in for the ads helper library's exit ad. No ad is shown; the listener finishes at once.
 */
public class ExitAdHelper {

    public static void showExitAd(Activity activity, ExitAdListener listener) {
        listener.onFinished();
    }
}
