/*
 * A single process-wide instance holds the listeners. Activities are weak keys, so a collected
 * activity drops out by itself, and registering again replaces that activity's earlier listener.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Passes network changes to the listener each activity registered; a destroyed activity's
 * listener is dropped.
 */
public class ActivityListenerHub {
    private static final ActivityListenerHub INSTANCE = new ActivityListenerHub();

    private final Map<Activity, ActivityListener> listeners = new WeakHashMap<>();

    public interface ActivityListener {
        void onNetworkChanged(boolean isConnected);
    }

    public static ActivityListenerHub getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity, ActivityListener listener) {
        listeners.put(activity, listener);
    }

    public void notifyNetworkChange(boolean isConnected) {
        // A copy of the keys is iterated so entries can be removed inside the loop.
        for (Activity activity : new ArrayList<>(listeners.keySet())) {
            if (activity.isDestroyed()) {
                listeners.remove(activity);
            } else {
                listeners.get(activity).onNetworkChanged(isConnected);
            }
        }
    }
}
