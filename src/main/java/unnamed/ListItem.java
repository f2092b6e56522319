package unnamed;

/** An element of the lists NonNullListFilter filters. */
public interface ListItem {
}
