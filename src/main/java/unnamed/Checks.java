package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class Checks {
    private Checks() {
    }

    /** Throws NullPointerException when the value is null. */
    public static <T> T notNull(T value) {
        return Preconditions.checkNotNull(value);
    }
}
