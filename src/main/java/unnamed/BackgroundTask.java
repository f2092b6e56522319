package unnamed;

/** Work to run off the caller's thread; execute does it. */
public abstract class BackgroundTask {
    /**
     * Each subclass supplies the work and how it leaves the caller's thread.
     */
    public abstract void execute();
}
