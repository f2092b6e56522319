package unnamed;

/**
 * Receives requests to bring an area of a view into sight.
 */
public interface RectRequestListener {
    void onRectRequested(RectRequest request);
}
