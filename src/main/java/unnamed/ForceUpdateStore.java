package unnamed;

import android.content.Context;

import com.garverio.light.wallpaper.live.screen.led.color.retrofit.model.ForceUpdateModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Keeps the last forced-update answer (its JSON) in the app's preferences.
 */
public final class ForceUpdateStore {
    private static final String KEY = "force_update_response";

    public static void save(Context context, String json) {
        // apply writes in the background, but the new value is readable at once from the same
        // preferences.
        PrefsHelper.getPreferences(context).edit().putString(KEY, json).apply();
    }

    /** Returns the stored answer, or null when none is stored or it is not valid JSON. */
    public static ForceUpdateModel getForceUpdate(Context context) {
        try {
            // A missing key gives null JSON, and Gson returns null for that; only malformed JSON
            // throws the caught exception.
            return new Gson().fromJson(PrefsHelper.getPreferences(context).getString(KEY, null), ForceUpdateModel.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
