package unnamed;

import android.content.Context;

/**
 * Counts the wallpapers the user has set, one counter per key, in the app's preferences.
 */
public class CountManager {
    private static CountManager instance;
    private String key;

    public static CountManager getInstance() {
        if (instance == null) {
            instance = new CountManager();
        }
        return instance;
    }

    /**
     * Picks the counter that the next incrementCount adds to; a blank key is not counted.
     */
    public boolean shouldCount(Context context, String key) {
        // The key is stored even when blank, and incrementCount would then use it; check the
        // return first.
        this.key = key;
        return key != null && !key.trim().isEmpty();
    }

    public void incrementCount(Context context) {
        // Adds one to the stored int, e.g. 4 becomes 5.
        PrefsHelper.putInt(context, key, PrefsHelper.getInt(context, key) + 1);
    }
}
