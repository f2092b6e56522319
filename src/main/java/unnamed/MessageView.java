package unnamed;

/** Read access to a message, implemented by its builder. */
public interface MessageView {
}
