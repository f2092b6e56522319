package unnamed;

/**
 * Supplier whose zzb always returns null. The module argument is not used.
 */
public final class NullSupplier implements Supplier {

    public NullSupplier(ProviderModule module) {
    }

    @Override
    public final Object zzb() {
        return null;
    }
}
