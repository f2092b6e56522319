package unnamed;

import android.content.Context;

import com.garverio.light.wallpaper.live.screen.led.color.R;

/**
 * The server's base URL.
 */
public class AppUtil {

    /** The "base_url" preference when set, else the base_url string resource; ends with "/". */
    public static String getBaseUrl(Context context) {
        String url = PrefsHelper.getString(context, "base_url");
        // An empty stored value counts as unset and falls back to the resource.
        return url.isEmpty() ? context.getString(R.string.base_url) : url;
    }
}
