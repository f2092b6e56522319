package unnamed;

import android.content.Context;

import com.garverio.light.wallpaper.live.screen.led.color.R;

/**
 * The network check under the names its callers use, and the server's base URL.
 */
public class AppUtil {

    public static boolean isOnline(Context context) {
        return AppUtils.isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isOnline(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    public static boolean isAvailable(Context context) {
        return isOnline(context);
    }

    public static boolean canLoadAds(Context context) {
        return isOnline(context);
    }

    public static boolean canShowGift(Context context) {
        return isOnline(context);
    }

    /** The "base_url" preference when set, else the base_url string resource; ends with "/". */
    public static String getBaseUrl(Context context) {
        String url = PrefsHelper.getString(context, "base_url");
        return url.isEmpty() ? context.getString(R.string.base_url) : url;
    }
}
