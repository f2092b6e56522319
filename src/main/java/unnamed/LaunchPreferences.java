/*
 * Reads and writes the first-launch flag through PrefsHelper. isFirstLaunch reports true until
 * setFirstLaunch stores some value.
 */
package unnamed;

import android.content.Context;

public class LaunchPreferences {
    private final Context context;

    public LaunchPreferences(Context context) {
        this.context = context;
    }

    public boolean isFirstLaunch() {
        return PrefsHelper.getBoolean(context, "is_first_launch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        PrefsHelper.putBoolean(context, "is_first_launch", firstLaunch);
    }
}
