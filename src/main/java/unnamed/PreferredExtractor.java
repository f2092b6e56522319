/*
 * A ContainerExtractor that carries only an int flags value, fixed at construction.
 */
package unnamed;

public final class PreferredExtractor implements ContainerExtractor {
    public final int flags;

    public PreferredExtractor(int flags) {
        this.flags = flags;
    }
}
