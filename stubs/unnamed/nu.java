// Stands in for the Aliyun OSS Android SDK's get-object request (bucket, object key).
package unnamed;

public class nu {
    final String bucket, key;

    public nu(String bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }
}
