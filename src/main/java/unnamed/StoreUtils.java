package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class StoreUtils {

    /** Opens this app's store page in the Play Store app, or in the browser without it. */
    public static void openPlayStore(Activity activity) {
        String id = activity.getPackageName();
        try {
            // The market: scheme resolves only when a store app is installed. Without one,
            // startActivity throws ActivityNotFoundException and the web page below opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
