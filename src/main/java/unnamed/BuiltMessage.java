package unnamed;

public final class BuiltMessage {
    /** A new message with every field at its default. */
    public static BuiltMessage getDefaultInstance() {
        // A fresh object on each call, not a shared one.
        return new BuiltMessage();
    }
}
