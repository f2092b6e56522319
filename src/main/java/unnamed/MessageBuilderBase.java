package unnamed;

/**
 * Base of the message builders, which edit one message. ImageMessageBuilder names its state
 * frozen, message and ensureMutable; FlagsBuilder names it isBuilt, instance and copyOnWrite.
 * Each builder starts from a fresh message that nothing else holds and has no build(), so the
 * message is never shared and there is nothing to copy.
 */
public abstract class MessageBuilderBase<M, B extends MessageBuilderBase<M, B>> {
    public M message;
    public M instance;
    public boolean frozen;
    public boolean isBuilt;

    protected MessageBuilderBase(M defaultInstance) {
        this.message = defaultInstance;
        this.instance = defaultInstance;
    }

    protected void ensureMutable() {
    }

    protected void copyOnWrite() {
    }
}
