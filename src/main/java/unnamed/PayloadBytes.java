package unnamed;

/** The bytes of an image message. */
public final class PayloadBytes {
    public final byte[] bytes;

    public PayloadBytes(byte[] bytes) {
        // Stores the array itself, so later writes to it show here.
        this.bytes = bytes;
    }
}
