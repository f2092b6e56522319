/*
 * Callback that, on success, casts the delivered result to WebViewBridge and registers the stored
 * action on it under the stored name.
 */
package unnamed;

public final class ActionConsumer implements MessageCallback {
  public final String name;
  
  public final BridgeAction action;
  
  public ActionConsumer(ContextHolder owner, String name, BridgeAction action) {
    this.name = name;
    this.action = action;
  }

  @Override
  public final void accept(Object result) {
    ((WebViewBridge)result).addAction(this.name, this.action);
  }

  // Failures are ignored.
  @Override
  public final void fail(Throwable error) {}
}
