// Stands in for the Aliyun OSS Android SDK's client exception.
package unnamed;

public class kt extends Exception {
    public kt(String message) {
        super(message);
    }
}
