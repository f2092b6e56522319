package unnamed;

/** A sequence of bytes that can be read through its iterator. */
public interface ByteSource {
    /**
     * Returns an iterator over this source's bytes, read with hasNext and nextByte.
     */
    ByteChunk byteIterator();
}
