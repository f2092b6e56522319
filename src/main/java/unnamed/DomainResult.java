package unnamed;

/** A result delivered to a presenter's listener; code tells what happened. */
public final class DomainResult {
    /**
     * The meaning of each value is up to the presenter that sends it.
     */
    public final int code;

    public DomainResult(int code) {
        this.code = code;
    }
}
