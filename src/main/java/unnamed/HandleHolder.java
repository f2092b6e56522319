/*
 * Holds an optional ReleasableHandle; release frees its resource when one is set, does nothing
 * when none is, and leaves the field unchanged.
 */
package unnamed;

public final class HandleHolder {
    public ReleasableHandle handle;

    public HandleHolder() {
        handle  = null;
    }

    public final void release() {
        ReleasableHandle current = this.handle;
        if (current != null) {
            current.resource.release();
        }

    }

    public final void setHandle(ReleasableHandle handle) {
        this.handle = handle;
    }
}
