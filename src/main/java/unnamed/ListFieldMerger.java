/*
 * Handles list fields that are read and written through UnsafeAccess at a field offset, either
 * freezing a message's list or merging another message's list into it.
 */
package unnamed;

public final class ListFieldMerger extends ListFieldHandler {

    public ListFieldMerger(ListHandlerMarker token) {
        // The token is not used, and the superclass receives null.
        super(null);
    }

    @Override
    public final void makeListImmutable(Object message, long offset) {
        FieldList<?> list = (FieldList) UnsafeAccess.getObject(message, offset);
        list.makeImmutable();
    }

    @Override
    public final <E> void mergeLists(Object message, Object fromMessage, long offset) {
        FieldList<E> mine = (FieldList) UnsafeAccess.getObject(message, offset);
        FieldList<E> other = (FieldList) UnsafeAccess.getObject(fromMessage, offset);
        int size = mine.size();
        int otherSize = other.size();
        if (size > 0 && otherSize > 0) {
            if (!mine.isModifiable()) {
                mine = mine.copyWithCapacity(otherSize + size);
            }
            mine.addAll(other);
        }
        // When this list is empty, the other message's list object itself is stored and then
        // shared; for example, sizes 2 and 3 append into a modifiable list with capacity 5.
        UnsafeAccess.putObject(message, offset, size > 0 ? mine : other);
    }
}
