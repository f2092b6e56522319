package unnamed;

import android.content.Context;
import android.os.Build;

public class NetworkChecker {

    public static boolean isConnected(Context context) {
        return AppUtil.isOnline(context);
    }

    public static boolean isOnline(Context context) {
        return AppUtil.isOnline(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppUtil.isOnline(context);
    }

    /** AsyncTask is deprecated from Android 11 (API 30); older systems keep using it. */
    public static boolean useAsyncTask() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }
}
