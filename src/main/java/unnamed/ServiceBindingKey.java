package unnamed;

import android.content.Context;
import android.content.Intent;

/** Says which service to bind and how. */
public interface ServiceBindingKey {
    Intent getIntent(Context context);

    /**
     * Flags for Context.bindService, such as BIND_AUTO_CREATE.
     */
    int getBindFlags();
}
