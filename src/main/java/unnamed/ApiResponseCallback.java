package unnamed;

/**
 * Result of a ForceUpdateTask request, delivered on the main thread.
 */
public interface ApiResponseCallback {
    /**
     * message is the HTTP status or exception text; response is the body, possibly empty.
     */
    void onFailure(String message);

    void onSuccess(String response);
}
