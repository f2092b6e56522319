package unnamed;

/** Iterates over the bytes of one chunk. */
public interface ByteChunk {
    /**
     * nextByte is to be called only while hasNext returns true.
     */
    boolean hasNext();

    byte nextByte();
}
