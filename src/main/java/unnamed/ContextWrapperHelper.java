package unnamed;

import android.content.Context;

public class ContextWrapperHelper {

    /** The app has one language, so the context is used as it is. */
    public static Context wrap(Context context) {
        // Returns the same object; no locale or configuration is applied.
        return context;
    }
}
