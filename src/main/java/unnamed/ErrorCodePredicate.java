/*
 * Accepts an int exactly when ErrorCode.forNumber maps it to a non-null value.
 */
package unnamed;

public final class ErrorCodePredicate implements IntValidator {
    public static final IntValidator INSTANCE = new ErrorCodePredicate();

    @Override
    public final boolean isValid(int code) {
        return ErrorCode.forNumber(code) != null;
    }
}
