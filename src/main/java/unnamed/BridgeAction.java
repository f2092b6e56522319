package unnamed;

/** An action a web view runs when its page sends a message under the action's name. */
public interface BridgeAction {
}
