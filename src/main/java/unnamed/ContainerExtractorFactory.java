/*
 * Builds container extractors, either in general or for one URI and its headers.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public interface ContainerExtractorFactory {
    ContainerExtractor[] createExtractors();

    ContainerExtractor[] createExtractorsForUri(Uri uri, Map map);
}
