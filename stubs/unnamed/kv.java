// Stands in for the Aliyun OSS Android SDK's client: a storage device kept in memory, one store for
// the process; objects are found by bucket and key. Nothing leaves the machine.
package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class kv implements ku {
    private static final Map<String, byte[]> STORE = new ConcurrentHashMap<>();
    private lm credentials;

    /**
     * Endpoint, context and configuration are ignored, unlike the SDK client.
     */
    public kv(Context context, String endpoint, lm credentials, ks conf) {
        this.credentials = credentials;
    }

    @Override
    public void a(lm credentialProvider) {
        credentials = credentialProvider;
    }

    @Override
    public void a(nu request, kz<nu, nv> callback) {
        byte[] data = credentials == null ? null : STORE.get(request.bucket + "/" + request.key);
        if (data == null) {
            callback.a(request, null, new kx("NoSuchKey", "The specified key does not exist."));
        } else {
            callback.a(request, new nv(data));
        }
    }

    @Override
    public void put(nu request, byte[] content) throws kt {
        if (credentials == null) {
            throw new kt("no credentials");
        }
        STORE.put(request.bucket + "/" + request.key, content);
    }
}
