package unnamed;

/** Reads one container format. */
public interface ContainerExtractor {
}
