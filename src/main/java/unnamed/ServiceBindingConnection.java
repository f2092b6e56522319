/*
 * Tracks one service binding for a key and passes the system's connect and disconnect callbacks on
 * to every registered ServiceConnection. connect binds through the manager's connection tracker
 * and, on success, posts a delayed message 1 carrying the key as a timeout. onServiceConnected,
 * onServiceDisconnected and unbind each remove that message. state is 2 when unbound, 3 while
 * connecting and 1 once connected.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class ServiceBindingConnection implements ServiceConnection, BindingRecord {
   public int state;
   public boolean bound;
   public IBinder binder;
   public final ServiceBindingKey key;
   public final Map<ServiceConnection, ServiceConnection> serviceConnections;
   public ComponentName componentName;
   public final ServiceBindingManager serviceManager;

   public ServiceBindingConnection(ServiceBindingManager manager, ServiceBindingKey key) {
      this.serviceManager = manager;
      this.key = key;
      this.serviceConnections = new HashMap<>();
      // Starts in 2, the same value that a failed connect, unbind and disconnect return to.
      this.state = 2;
   }

   public final int getState() {
      return this.state;
   }

   public final ComponentName getComponentName() {
      return this.componentName;
   }

   public final IBinder getBinder() {
      return this.binder;
   }

   /**
    * Adding the same key again replaces its callback; only the map's values receive the connect
    * and disconnect calls.
    */
   public final void addServiceConnection(ServiceConnection serviceConnection, ServiceConnection callback, String tag) {
      this.serviceConnections.put(serviceConnection, callback);
   }

   public final void connect(String tag, Executor executor) {
      this.state = 3;
      // bound holds the tracker's result, which decides whether a timeout is posted or the state
      // is rolled back.
      this.bound = ServiceBindingManager.getConnectionTracker(this.serviceManager).bindService(ServiceBindingManager.getContext(this.serviceManager), tag, this.key.getIntent(ServiceBindingManager.getContext(this.serviceManager)), this, this.key.getBindFlags(), executor);
      if (this.bound) {
         Message message = ServiceBindingManager.getHandler(this.serviceManager).obtainMessage(1, this.key);
         ServiceBindingManager.getHandler(this.serviceManager).sendMessageDelayed(message, ServiceBindingManager.getBindTimeout(this.serviceManager));
      } else {
         // After a failed bind the connection is still unbound; unbindService throws
         // IllegalArgumentException for a connection that is not registered, and that case is
         // ignored.
         this.state = 2;

         try {
            ServiceBindingManager.getConnectionTracker(this.serviceManager).unbindService(ServiceBindingManager.getContext(this.serviceManager), this);
         } catch (IllegalArgumentException ignored) {
         }
      }

   }

   public final void removeServiceConnection(ServiceConnection serviceConnection, String tag) {
      this.serviceConnections.remove(serviceConnection);
   }

   public final void unbind(String tag) {
      // The pending timeout is removed before unbinding, so it cannot fire for a binding that is
      // already dropped.
      ServiceBindingManager.getHandler(this.serviceManager).removeMessages(1, this.key);
      ServiceBindingManager.getConnectionTracker(this.serviceManager).unbindService(ServiceBindingManager.getContext(this.serviceManager), this);
      this.bound = false;
      this.state = 2;
   }

   public final boolean containsServiceConnection(ServiceConnection serviceConnection) {
      return this.serviceConnections.containsKey(serviceConnection);
   }

   public final boolean hasNoConnections() {
      return this.serviceConnections.isEmpty();
   }

   public final boolean isBound() {
      return this.bound;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      // Runs under the manager's lock, so listeners and fields change together with other code
      // that holds the same lock.
      synchronized(ServiceBindingManager.getLock(this.serviceManager)) {
         ServiceBindingManager.getHandler(this.serviceManager).removeMessages(1, this.key);
         this.binder = service;
         this.componentName = name;

         for (ServiceConnection conn : this.serviceConnections.values()) {
            conn.onServiceConnected(name, service);
         }

         // State becomes 1 only after every listener has been notified.
         this.state = 1;
      }
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      synchronized(ServiceBindingManager.getLock(this.serviceManager)) {
         ServiceBindingManager.getHandler(this.serviceManager).removeMessages(1, this.key);
         // The binder is cleared, but the component name is kept from the disconnect callback.
         this.binder = null;
         this.componentName = name;

         for (ServiceConnection conn : this.serviceConnections.values()) {
            conn.onServiceDisconnected(name);
         }

         this.state = 2;
      }
   }
}
