package unnamed;

import android.content.Context;

public interface PlayServicesChecker {
    /** The Play services availability result for a client needing at least that APK version. */
    int getAvailability(Context context, int minApkVersion);
}
