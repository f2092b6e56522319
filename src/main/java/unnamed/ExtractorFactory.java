/*
 * Stateless extractor factory shared through the FACTORY instance; the URI variant passes itself
 * to ContainerExtractorFactories.forUri.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class ExtractorFactory implements ContainerExtractorFactory {
    public static final ExtractorFactory FACTORY = new ExtractorFactory();

    @Override
    public final ContainerExtractor[] createExtractorsForUri(Uri uri, Map map) {
        return ContainerExtractorFactories.forUri(this, uri, map);
    }

    @Override
    public final ContainerExtractor[] createExtractors() {
        // Each call returns a new array of new extractors in preferred, secondary, fallback order.
        return new ContainerExtractor[]{
                new PreferredExtractor(0),
                new SecondaryExtractor(0),
                new FallbackExtractor(0, null)
        };
    }
}
