/*
 * Wraps a failure as a checked exception that keeps an integer code beside its message and cause.
 */
package unnamed;

/**
 * The failure handed to {@link SimpleCallBack#onError(ApiException)} and
 * {@link DownloadProgressCallBack#onError(ApiException)}: code and message as in
 * {@link ApiResponseError}.
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public ApiException(ApiResponseError error) {
        // Copies the error's cause, code and current message, so a message replaced through
        // setMessage is the one the exception carries.
        this(error.getThrowable(), error.getCode(), error.getMessage());
    }

    public int getCode() {
        return code;
    }
}
