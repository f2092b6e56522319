/*
 * Receives each DomainResult that a presenter hands on.
 */
package unnamed;

public interface DomainResultListener {
    void deliver(DomainResult result);
}
