package unnamed;

import java.util.Arrays;

/** Array sizing and key search for {@link LongSparseArray}. */
public final class SparseArrayHelpers {
    public static final long[] EMPTY_LONGS = new long[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    private SparseArrayHelpers() {
    }

    /** The number of longs that fills the smallest allocation holding at least need of them. */
    public static int idealCapacity(int need) {
        // Example: need 3 is 24 bytes. The first power of two minus 12 that holds it is 52, which
        // gives 6 longs. Sizes too large for any step return need unchanged.
        int bytes = need * 8;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                return ((1 << i) - 12) / 8;
            }
        }
        return need;
    }

    /** The index of value among the first size keys, or the inverted insertion point. */
    public static int binarySearch(long[] array, int size, long value) {
        // Only the first size keys are searched, and they must be sorted ascending.
        return Arrays.binarySearch(array, 0, size, value);
    }
}
