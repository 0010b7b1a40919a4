// Stands in for the Aliyun OSS Android SDK's completion callback: success, or client/service failure.
package unnamed;

public interface kz<Q, R> {
    void a(Q request, R result);

    void a(Q request, kt clientException, kx serviceException);
}
