/*
 * Accepts an int only when StatusCodes.resolve maps it to a non-zero value.
 */
package unnamed;

public final class NonZeroChecker implements IntValidator {
  public static final IntValidator INSTANCE = new NonZeroChecker();

  @Override
  public final boolean isValid(int value) {
    return StatusCodes.resolve(value) != 0;
  }
}
