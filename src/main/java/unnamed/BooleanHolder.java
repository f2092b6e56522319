package unnamed;

/**
 * Wraps a mutable {@code boolean} value.
 */
public final class BooleanHolder {
    /** The {@code boolean} value being wrapped. */
    public boolean value;
}
