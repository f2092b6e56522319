package unnamed;

/**
 * Callback for a future's outcome. Its implementations use one of two method pairs, accept/fail
 * or onNext/onError, so each pair does nothing unless overridden.
 */
public interface MessageCallback {
    default void accept(Object result) {}

    default void fail(Throwable error) {}

    default void onNext(Object result) {}

    default void onError(Throwable error) {}
}
