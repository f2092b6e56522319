package unnamed;

/**
 * Treats a code as an error code only when ErrorCode.forNumber recognises it.
 */
public final class ErrorCodePredicate implements CodeVerifier {
    public static final CodeVerifier INSTANCE = new ErrorCodePredicate();

    @Override
    public final boolean isErrorCode(int code) {
        return ErrorCode.forNumber(code) != null;
    }
}
