/*
 * Abstract listener for a download. Subclasses must implement all four stages, since none has a
 * default body.
 */
package unnamed;

/**
 * Progress of a {@link DownloadRequest}: onStart, update(...) as bytes arrive (the last with
 * done = true), then onComplete with the saved file's path; or onError. Called on the main thread.
 */
public abstract class DownloadProgressCallBack<T> {

    public abstract void onStart();

    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);

    public abstract void onError(ApiException e);
}
