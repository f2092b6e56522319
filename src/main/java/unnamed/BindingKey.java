package unnamed;

/** The key a provider is bound under. */
public final class BindingKey {
}
