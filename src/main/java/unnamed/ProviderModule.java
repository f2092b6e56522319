package unnamed;

/** The module a supplier belongs to. */
public final class ProviderModule {
}
