/*
 * A single query: whether click-identifier control is switched on.
 */
package unnamed;

public interface ClickIdentifierFlags {
    boolean isClickIdentifierControlEnabled();
}
