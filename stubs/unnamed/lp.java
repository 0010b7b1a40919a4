// Stands in for the Aliyun OSS Android SDK's STS token (id, secret, security token, expiration).
package unnamed;

public class lp {
    private final String id, secret, token;

    /**
     * Expiration is dropped here, while the SDK token keeps it.
     */
    public lp(String id, String secret, String token, long expiration) {
        this.id = id;
        this.secret = secret;
        this.token = token;
    }

    public String a() { return id; }
    public String b() { return secret; }
    public String c() { return token; }
}
