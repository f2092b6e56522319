package unnamed;

/** Base of lite messages; invokeOperation runs one of the message's numbered operations. */
public abstract class LiteMessage {
    /** A new message of the given class with every field at its default. */
    public static <T extends LiteMessage> T defaultInstanceOf(Class<T> messageClass)
            throws ReflectiveOperationException {
        // Needs an accessible no-argument constructor; without one this throws
        // ReflectiveOperationException.
        return messageClass.getDeclaredConstructor().newInstance();
    }

    public abstract Object invokeOperation(int operation, Object arg0, Object arg1);
}
