package unnamed;

public final class NonZeroChecker implements IntValidator {
  public static final IntValidator INSTANCE = new NonZeroChecker();

  @Override
  public final boolean isValid(int t) {
    // True when the resolved status code is anything other than zero.
    return StatusCodes.resolve(t) != 0;
  }
}
