package unnamed;

import java.util.Map;

/** The ad web view as its callbacks see it. */
public interface WebViewBridge {
    void addAction(String name, BridgeAction action);

    /**
     * params is a raw Map, so its key and value types are not fixed here.
     */
    void dispatchMessage(String eventName, Map params);

    ViewportController getViewportController();
}
