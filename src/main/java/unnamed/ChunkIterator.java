package unnamed;

import java.util.NoSuchElementException;

/**
 * Hands out the chunks of a source in order. A source here is a single chunk, so it is handed out
 * once; the second argument is not used.
 */
public final class ChunkIterator {
    private ByteSource next;

    public ChunkIterator(ByteSource source, Object unused) {
        this.next = source;
    }

    public boolean hasNext() {
        return next != null;
    }

    public ByteSource next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        ByteSource chunk = next;
        // Cleared after the first call, so hasNext turns false and a second next throws.
        next = null;
        return chunk;
    }
}
