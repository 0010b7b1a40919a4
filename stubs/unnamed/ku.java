// Stands in for the Aliyun OSS Android SDK's client interface.
package unnamed;

public interface ku {
    void a(lm credentialProvider);

    /**
     * Returns void, unlike the SDK's async task.
     */
    void a(nu request, kz<nu, nv> callback);

    void put(nu request, byte[] content) throws kt;
}
