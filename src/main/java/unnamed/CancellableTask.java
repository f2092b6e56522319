package unnamed;

/** A task whose cancellation can be checked. */
public interface CancellableTask {
    boolean isCancelled();
}
