/*
 * An extractor that stores only its flags and a timestamp adjuster, exactly as given.
 */
package unnamed;

public final class FallbackExtractor implements ContainerExtractor {
    public final int flags;
    public final Object timestampAdjuster;

    public FallbackExtractor(int flags, Object timestampAdjuster) {
        this.flags = flags;
        this.timestampAdjuster = timestampAdjuster;
    }
}
