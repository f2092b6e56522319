package unnamed;

/**
 * Receives a result whose type R must extend Result.
 */
public abstract interface ResultListener<R extends Result>
{
  public abstract void onResult(R result);
}
