package unnamed;

/** A flag value served remotely. */
public interface RemoteFlag<T> {
    /**
     * Returns the current served value of this flag.
     */
    T get();
}
