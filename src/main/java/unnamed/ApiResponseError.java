/*
 * Holds one failure's cause and code as fixed values, with a message that starts from the cause
 * and may be replaced later.
 */
package unnamed;

/**
 * A failed request: the backend's code (or an HTTP status, or -1 when nothing usable came back)
 * and the message to show.
 */
public class ApiResponseError {

    private final Throwable throwable;
    private final int code;
    private String message;

    public ApiResponseError(Throwable throwable, int code) {
        this.throwable = throwable;
        this.code = code;
        // The message defaults to the cause's own message and is null when there is no cause,
        // until setMessage replaces it.
        this.message = throwable == null ? null : throwable.getMessage();
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
