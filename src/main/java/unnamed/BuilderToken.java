package unnamed;

/** Constructor marker. */
public final class BuilderToken {
}
