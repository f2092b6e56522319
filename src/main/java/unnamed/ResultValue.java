package unnamed;

/** The value a key converts to. */
public final class ResultValue {
}
