/*
 * An exception that carries a Play services Status, with its message built from the status code
 * and message.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    @Deprecated
    public final Status status;

    public StatusException(Status status) {
        super(describe(status));
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }

    // Builds "<code>: <message>", using an empty message when the status has none
    private static String describe(Status status) {
        int statusCode = status.getStatusCode();
        String message = status.getStatusMessage() != null ? status.getStatusMessage() : "";
        // The capacity of 13 covers up to 11 characters for an int such as -2147483648 plus 2 for
        // ": ". For example, code 8 with message "Internal" gives "8: Internal", and a null
        // message gives "8: ".
        return new StringBuilder(13 + message.length())
                .append(statusCode)
                .append(": ")
                .append(message)
                .toString();
    }
}
