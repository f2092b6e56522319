package unnamed;

import android.net.Uri;

public final class FlagUris {
    private FlagUris() {
    }

    /** The content URI the flags of the given package are served under. */
    public static Uri forPackage(String packageName) {
        // encode keeps dots and percent-escapes reserved characters in the package name.
        return Uri.parse("content://com.google.android.gms.phenotype/" + Uri.encode(packageName));
    }
}
