package unnamed;

/** Error codes by number; forNumber returns null for a number no code has. */
public enum ErrorCode {
    ;

    public final int number;

    ErrorCode(int number) {
        this.number = number;
    }

    /**
     * A linear scan; with no constants declared, every number gives null.
     */
    public static ErrorCode forNumber(int number) {
        for (ErrorCode code : values()) {
            if (code.number == number) {
                return code;
            }
        }
        return null;
    }
}
