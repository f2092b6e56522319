package unnamed;

import android.os.RemoteException;

/** A listener in another process. */
public interface RemoteListener {
    /**
     * Throws RemoteException when the other process has died or the call fails.
     */
    void notifyRemote() throws RemoteException;
}
