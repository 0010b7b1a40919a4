// Stands in for the Aliyun OSS Android SDK's credential provider.
package unnamed;

public interface lm {
}
