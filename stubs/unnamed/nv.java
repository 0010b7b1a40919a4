// Stands in for the Aliyun OSS Android SDK's get-object result: b() the content, c() its length.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class nv {
    private final byte[] data;

    nv(byte[] data) {
        this.data = data;
    }

    public InputStream b() { return new ByteArrayInputStream(data); }
    public long c() { return data.length; }
}
