package unnamed;

import java.util.function.Supplier;

/**
 * Supplier whose get always returns null. The module argument is not used.
 */
public final class NullSupplier implements Supplier<Object> {

    public NullSupplier(ProviderModule module) {
    }

    @Override
    public final Object get() {
        return null;
    }
}
