package unnamed;

/** Constructor marker. */
public final class BuilderMarker {
}
