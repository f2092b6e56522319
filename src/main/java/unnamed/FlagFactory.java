package unnamed;

import android.net.Uri;

/**
 * Makes flags read from the given URI. Nothing serves that URI here, so each flag has its default
 * value.
 */
public final class FlagFactory {
    public final Uri uri;

    public FlagFactory(Uri uri) {
        this.uri = uri;
    }

    public RemoteFlag<Boolean> booleanFlag(String name, boolean defaultValue) {
        // The flag always yields defaultValue, whatever name is given.
        return () -> defaultValue;
    }
}
