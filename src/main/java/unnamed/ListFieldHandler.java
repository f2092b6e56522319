package unnamed;

/** Handles the list fields of messages, found at a field offset. */
public abstract class ListFieldHandler {
    public ListFieldHandler(ListHandlerMarker marker) {
    }

    /**
     * Works on the list held in message at the given field offset.
     */
    public abstract void makeListImmutable(Object message, long offset);

    public abstract <E> void mergeLists(Object message, Object fromMessage, long offset);
}
