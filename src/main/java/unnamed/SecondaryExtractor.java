/*
 * A ContainerExtractor that carries only an int flags value, fixed at construction.
 */
package unnamed;

public final class SecondaryExtractor implements ContainerExtractor {
    public final int flags;

    public SecondaryExtractor(int flags) {
        this.flags = flags;
    }
}
