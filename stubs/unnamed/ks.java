// Stands in for the Aliyun OSS Android SDK's client configuration (the SDK is not served; the
// first commit calls it under these short names).
package unnamed;

public class ks {
    int connectionTimeout, socketTimeout, maxConcurrentRequest, maxErrorRetry;

    public void c(int ms) { connectionTimeout = ms; }
    public void b(int ms) { socketTimeout = ms; }
    public void a(int n) { maxConcurrentRequest = n; }
    public void d(int n) { maxErrorRetry = n; }
}
