package unnamed;

/** Base of byte iterators; subclasses give hasNext and nextByte. */
public abstract class AbstractByteIterator implements ByteChunk {
}
