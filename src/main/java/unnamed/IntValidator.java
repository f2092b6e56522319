/*
 * A yes-or-no test of whether one int value is acceptable.
 */
package unnamed;

public interface IntValidator {
    boolean isValid(int value);
}
