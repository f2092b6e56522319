package unnamed;

import com.google.android.gms.common.api.Releasable;

/** Holds a resource to release. */
public final class ReleasableHandle {
    /**
     * Starts null and holds the resource until its owner releases it.
     */
    public Releasable resource;
}
