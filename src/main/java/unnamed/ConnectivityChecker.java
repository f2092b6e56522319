package unnamed;

import android.content.Context;

public class ConnectivityChecker {

    public static boolean isConnected(Context context) {
        return AppUtil.isOnline(context);
    }
}
