package unnamed;

/**
 * Base of the message builders, which edit one message. Each builder starts from a fresh message
 * that nothing else holds and has no build(), so the message is never shared and there is nothing
 * to copy.
 */
public abstract class MessageBuilderBase<M, B extends MessageBuilderBase<M, B>> {
    public M instance;
    public boolean isBuilt;

    protected MessageBuilderBase(M defaultInstance) {
        this.instance = defaultInstance;
    }

    /**
     * Does nothing: the builder owns its fresh message, so edits go straight into instance.
     */
    protected void copyOnWrite() {
    }
}
