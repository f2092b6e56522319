/*
 * Background task that calls notifyRemote on the given listener only when the owner's delegate is
 * non-null; a RemoteException is logged and not rethrown.
 */
package unnamed;

import android.os.RemoteException;

public final class RemoteCallTask extends BackgroundTask {
  public final RemoteCallHost owner;
  
  public final RemoteListener service;
  
  public RemoteCallTask(RemoteCallHost owner, RemoteListener service) {
    this.owner = owner;
    this.service = service;
  }
  
  @Override
  public final void execute() {
    if (RemoteCallHost.getDelegate(this.owner) != null)
      try {
        this.service.notifyRemote();
        return;
      } catch (RemoteException remoteException) {
        SdkLogger.logError("#007 Could not call remote method.", remoteException);
      }  
  }
}
