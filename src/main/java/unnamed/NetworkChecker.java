package unnamed;

import android.os.Build;

public class NetworkChecker {

    /** AsyncTask is deprecated from Android 11 (API 30); older systems keep using it. */
    public static boolean useAsyncTask() {
        // True on API 29 and lower; R is API 30.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }
}
