// Stands in for the Aliyun OSS Android SDK's service exception: d() error code, e() request id,
// f() host id, g() raw message.
package unnamed;

public class kx extends Exception {
    private final String code;

    public kx(String code, String message) {
        super(message);
        this.code = code;
    }

    public String d() { return code; }
    /**
     * Always empty, unlike the SDK, which takes the request and host ids from the response.
     */
    public String e() { return ""; }
    public String f() { return ""; }
    public String g() { return getMessage(); }
}
