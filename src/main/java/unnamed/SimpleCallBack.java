/*
 * Funnels every failure into onError(ApiException), so subclasses handle only that and success.
 */
package unnamed;

/**
 * A {@link ResponseCallback} whose failures arrive as {@link ApiException}: the layer's
 * {@link #onError(ApiResponseError)} goes to {@link #onFailure(ApiResponseError)}, which callers
 * also call directly for failures they find themselves, and from there to
 * {@link #onError(ApiException)}.
 */
public abstract class SimpleCallBack<T> implements ResponseCallback<T> {

    public abstract void onError(ApiException e);

    @Override
    public void onError(ApiResponseError e) {
        onFailure(e);
    }

    /**
     * Wraps the raw error; a direct call reaches the same handler as a failure from the layer.
     */
    public void onFailure(ApiResponseError e) {
        onError(new ApiException(e));
    }
}
