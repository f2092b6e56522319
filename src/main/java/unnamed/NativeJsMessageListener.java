/*
 * Callback that, on success, calls dispatchMessage on the result with the fixed event name and the
 * stored params; failures are ignored. The result must be a WebViewBridge, or the cast throws.
 */
package unnamed;

import java.util.Map;

public final class NativeJsMessageListener implements MessageCallback {
    public final String eventName;
    public final Map params;

    public NativeJsMessageListener(ContextHolder contextHolder, String str, Map map) {
        this.eventName = "sendMessageToNativeJs";
        this.params = map;
    }

    @Override
    public final void fail(Throwable error) {
    }

    @Override
    public final void accept(Object result) {
        ((WebViewBridge) result).dispatchMessage(eventName, params);
    }
}
