package unnamed;

/** The card view a {@link CardDelegate} acts on. */
public interface CardHost {
}
