package unnamed;

import android.app.Activity;

public class ExitGuard {
    private static final ExitGuard INSTANCE = new ExitGuard();

    public static ExitGuard getInstance() {
        return INSTANCE;
    }

    /** Nothing holds an activity back from closing. */
    public boolean canExit(Activity activity) {
        return true;
    }
}
