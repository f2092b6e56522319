package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.Executor;

/** Binds and unbinds services for {@link ServiceBindingConnection}. */
public class ServiceConnectionTracker {
    /** The tag names the caller; connection callbacks run on the executor when one is given. */
    public boolean bindService(Context context, String tag, Intent intent,
            ServiceConnection connection, int flags, Executor executor) {
        if (executor == null) {
            // With no executor, connection callbacks arrive on the main thread.
            return context.bindService(intent, connection, flags);
        }
        // This bindService overload needs API 29 and runs the connection callbacks on the
        // executor.
        return context.bindService(intent, flags, executor, connection);
    }

    public void unbindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }
}
