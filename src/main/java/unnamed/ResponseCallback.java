/*
 * Request callback: `onSuccess` gets the decoded data, `onError` gets an `ApiResponseError`.
 */
package unnamed;

/**
 * Answer of one request sent through {@link com.alrebex.sc.http.HttpManager}: the envelope's
 * {@code data} as {@code T}, or the failure (a code other than "00000", an unparsable answer, a
 * network error). Called on the main thread.
 * <p>
 * Java, so that Kotlin overrides may declare the parameters nullable or not, as the callers do.
 */
public interface ResponseCallback<T> {

    void onSuccess(T t);

    void onError(ApiResponseError e);
}
