package unnamed;

import android.net.Uri;

import java.util.Map;

public final class ContainerExtractorFactories {
    private ContainerExtractorFactories() {
    }

    /** The extractors for a URI are the factory's usual ones; the URI and headers do not choose. */
    public static ContainerExtractor[] forUri(ContainerExtractorFactory factory, Uri uri, Map map) {
        // createExtractorsForUri is not called, so an override of it has no effect here.
        return factory.createExtractors();
    }
}
