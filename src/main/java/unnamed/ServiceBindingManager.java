package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Keeps the service bindings of one process. Its handler gets message 1 with the binding key when
 * a bind has not connected within bindTimeout milliseconds.
 */
public class ServiceBindingManager {
    public ServiceConnectionTracker connectionTracker;
    public Context context;
    public Handler handler;
    public long bindTimeout;
    /**
     * Final, so every thread synchronizes on the same object.
     */
    public final Object lock = new Object();

    /**
     * These static accessors read the fields directly. Every field except lock stays null or 0
     * until it is assigned.
     */
    public static ServiceConnectionTracker getConnectionTracker(ServiceBindingManager manager) {
        return manager.connectionTracker;
    }

    public static Context getContext(ServiceBindingManager manager) {
        return manager.context;
    }

    public static Handler getHandler(ServiceBindingManager manager) {
        return manager.handler;
    }

    public static long getBindTimeout(ServiceBindingManager manager) {
        return manager.bindTimeout;
    }

    public static Object getLock(ServiceBindingManager manager) {
        return manager.lock;
    }
}
