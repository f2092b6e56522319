package unnamed;

public interface CodeVerifier {
    boolean isErrorCode(int code);
}
