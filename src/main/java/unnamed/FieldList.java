package unnamed;

import java.util.List;

/** A list field of a message; it can be made read-only. */
public interface FieldList<E> extends List<E> {
    void makeImmutable();

    boolean isModifiable();

    /**
     * A copy with room for capacity elements.
     */
    FieldList<E> copyWithCapacity(int capacity);
}
