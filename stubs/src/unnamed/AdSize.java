package unnamed;

/**
 * Stands in for the ads helper library's native ad sizes.
 */
public enum AdSize {
    Medium
}
