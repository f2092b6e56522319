package unnamed;

/** Status code lookup: the 1-based position of a known code, 0 for an unknown one. */
public final class StatusCodes {
    private static final int[] KNOWN = {};

    private StatusCodes() {
    }

    /**
     * A linear scan where the first match wins, so a code listed twice resolves to its first
     * position.
     */
    public static int resolve(int code) {
        for (int i = 0; i < KNOWN.length; i++) {
            if (KNOWN[i] == code) {
                return i + 1;
            }
        }
        return 0;
    }
}
