// Stands in for the Aliyun OSS Android SDK's STS credential provider.
package unnamed;

public class lr implements lm {
    final String id, secret, token;

    public lr(String id, String secret, String token) {
        this.id = id;
        this.secret = secret;
        this.token = token;
    }
}
