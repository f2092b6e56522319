/*
 * Asks a new ConfigChecker on each call whether ads should show; nothing is stored here.
 */
package unnamed;

import android.content.Context;

public class AdPrefs {
    private final Context context;

    public AdPrefs(Context context) {
        this.context = context;
    }

    public boolean isAdEnabled() {
        return new ConfigChecker(context).isNeedToShowAds();
    }
}
