/*
 * Flattens a ByteSource into one byte sequence: ChunkIterator yields chunks of the source, and
 * bytes are read from each chunk's byteIterator in turn. current holds the chunk being read and is
 * null once no chunk remains, which is all hasNext checks.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class ByteStreamIterator extends AbstractByteIterator {
    public final ByteSource source;
    public final ChunkIterator chunkIterator;
    public ByteChunk current;

    public ByteStreamIterator(ByteSource source) {
        this.source = source;
        this.chunkIterator = new ChunkIterator(source, null);
        this.current = this.advance();
    }

    public final ByteChunk advance() {
        return this.chunkIterator.hasNext() ? this.chunkIterator.next().byteIterator() : null;
    }

    @Override
    public final boolean hasNext() {
        return this.current != null;
    }

    @Override
    public final byte nextByte() {
        final ByteChunk current = this.current;
        if (current != null) {
            final byte value = current.nextByte();
            // Moving to the next chunk right after its last byte is read keeps current either null
            // or part-way through a chunk.
            if (!this.current.hasNext()) {
                this.current = this.advance();
            }
            return value;
        }
        throw new NoSuchElementException();
    }
}
