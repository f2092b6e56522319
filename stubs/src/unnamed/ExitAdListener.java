package unnamed;

/**
 * Stands in for the ads helper library's exit-ad callback.
 */
public interface ExitAdListener {
    void onFinished();
}
