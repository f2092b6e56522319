/*
 * Callback whose single method receives a Google Play services Result of type R.
 */
package unnamed;

import com.google.android.gms.common.api.Result;

public interface ResultListener<R extends Result>
{
  void onResult(R result);
}
