package unnamed;

/** Holds the two values the field writers hand on. */
public final class FieldSource {
    public Object primaryValue;
    /**
     * Null until set; the fields are public, so writers read and assign them directly.
     */
    public Object secondaryValue;
}
