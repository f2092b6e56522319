/*
 * Caches availability result codes per minimum APK version. Clients that don't need Play services
 * get SUCCESS at once. Otherwise the answer comes from the cached code, from a SUCCESS cached for
 * a higher version, or else from the helper, and it is stored for the next call. clearCache drops
 * every entry.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.Preconditions;

public final class PlayServicesAvailabilityCache {
   public GoogleApiAvailabilityLight helper;
   /**
    * Keys are minimum APK versions and values are result codes; a lookup miss is reported as -1.
    */
   public final SparseIntArray cache = new SparseIntArray();

   public PlayServicesAvailabilityCache(GoogleApiAvailabilityLight helper) {
      Preconditions.checkNotNull(helper);
      this.helper = helper;
   }

   public final int checkAvailability(Context context, ServiceApi.Client client) {
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(client);
      if (!client.requiresGooglePlayServices()) {
         return ConnectionResult.SUCCESS;
      } else {
         int apkVersion = client.getMinApkVersion();
         int cached = this.getCachedAvailability(context, apkVersion);
         if (cached == -1) {
            // a newer version already known to be available (0) counts for this one too
            int result = ConnectionResult.SUCCESS;
            int idx = 0;

            while(true) {
               if (idx >= this.cache.size()) {
                  result = -1;
                  break;
               }

               int stored = this.cache.keyAt(idx);
               // Example: with 20000 cached as SUCCESS, a request for 15000 stops here, stores
               // SUCCESS for 15000 and skips the helper. A cached failure for a higher version, or
               // any entry for a lower version, does not count.
               if (stored > apkVersion && this.cache.get(stored) == ConnectionResult.SUCCESS) {
                  break;
               }

               ++idx;
            }

            if (result == -1) {
               result = this.helper.isGooglePlayServicesAvailable(context, apkVersion);
            }

            this.cache.put(apkVersion, result);
            return result;
         } else {
            return cached;
         }
      }
   }

   public final int getCachedAvailability(Context context, int minimumApkVersion) {
      return this.cache.get(minimumApkVersion, -1);
   }

   public final void clearCache() {
      this.cache.clear();
   }
}
