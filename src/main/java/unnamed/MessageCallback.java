package unnamed;

/** Callback for a future's outcome: accept gets the result, fail the error. */
public interface MessageCallback {
    /**
     * Receives the future's result once it completes without error.
     */
    void accept(Object result);

    void fail(Throwable error);
}
