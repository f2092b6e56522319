/*
 * Holds a BindingKey, an integer id and a ValueProvider in final fields set once at construction.
 */
package unnamed;

public final class ProviderBinding {
  public final BindingKey key;
  
  public final int id;
  
  public final ValueProvider<?> provider;
  
  public ProviderBinding(BindingKey key, int id, ValueProvider<?> provider) {
    this.key = key;
    this.id = id;
    this.provider = provider;
  }
}
