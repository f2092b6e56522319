package unnamed;

import com.google.android.gms.common.api.Result;

/**
 * Receives a result whose type R must extend Result.
 */
public abstract interface ResultListener<R extends Result>
{
  public abstract void onResult(R result);
}
