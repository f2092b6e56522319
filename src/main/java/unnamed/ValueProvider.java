package unnamed;

/** Provides values of type T. */
public interface ValueProvider<T> {
}
